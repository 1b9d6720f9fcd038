/*
 * Inserts the tapped emoticon into FriendCommentActivity's comment field. The entry's value is
 * wrapped in square brackets, turned into styled text by HtmlText with "default", and placed at
 * the cursor.
 */
package com.melberia.vcaidan.ui.friend;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.KeyValueRecord;
import com.melberia.utils.HtmlText;

final class FriendCommentEmojiClickListener implements AdapterView.OnItemClickListener {
    FriendCommentEmojiClickListener(FriendCommentActivity activity) {
        this.activity = activity;
    }

    final FriendCommentActivity activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        KeyValueRecord emoticon = (KeyValueRecord)activity.emoticonAdapter.items.get(position);
        String text = emoticon.value;
        int index = activity.commentEdit.getSelectionStart();
        Editable editable = activity.commentEdit.getEditableText();
        CharSequence expression = (new HtmlText(activity.context, "[" + text + "]", "default")).getSpanned();
        // A cursor inside the text inserts there; a start of -1, or one equal to the length,
        // appends, which puts the emoticon at the end.
        if (index >= 0 && index < editable.length()) {
            editable.insert(index, expression);
        } else {
            editable.append(expression);
        }
    }
}
