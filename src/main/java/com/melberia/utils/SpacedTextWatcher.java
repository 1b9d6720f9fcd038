/*
 * Reformats an EditText into groups of four characters separated by spaces as the user types,
 * keeping the cursor beside the edit. beforeTextChanged records the old length and space count and
 * clears the buffer, onTextChanged copies the new text and decides whether to format, and
 * afterTextChanged rebuilds the text and cursor. The formatting flag also absorbs the nested
 * callbacks that its own setText triggers.
 */
package com.melberia.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

final class SpacedTextWatcher implements TextWatcher {
    private final EditText editText;
    int lastLength;
    int currentLength;
    boolean formatting;
    int selectionPos;
    private StringBuffer digits;
    private char[] chars;
    int spaceCount;

    SpacedTextWatcher(EditText editText) {
        this.editText = editText;
        lastLength = 0;
        currentLength = 0;
        formatting = false;
        selectionPos = 0;
        digits = new StringBuffer();
        spaceCount = 0;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!formatting) {
            return;
        }

        selectionPos = editText.getSelectionEnd();

        int i = 0;
        while (i < digits.length()) {
            if (digits.charAt(i) == ' ') {
                digits.deleteCharAt(i);
            } else {
                i++;
            }
        }

        int newSpaceCount = 0;
        int j = 0;
        while (j < digits.length()) {
            // Inserting into the growing buffer puts a space after every four characters;
            // "123456789" becomes "1234 5678 9", and no space follows the 20th character.
            if (j == 4 || j == 9 || j == 14 || j == 19) {
                digits.insert(j, ' ');
                newSpaceCount++;
            }
            j++;
        }

        // Typing "5" after "1234" adds a space, so the cursor moves from 5 to 6; deleting does not
        // move it back.
        if (newSpaceCount > spaceCount) {
            selectionPos = selectionPos + (newSpaceCount - spaceCount);
        }

        chars = new char[digits.length()];
        digits.getChars(0, digits.length(), chars, 0);
        String result = digits.toString();

        // Keeps the cursor within the rebuilt text.
        if (selectionPos > result.length()) {
            selectionPos = result.length();
        } else if (selectionPos < 0) {
            selectionPos = 0;
        }

        editText.setText(result);
        Editable editableText = editText.getText();
        Selection.setSelection(editableText, selectionPos);
        formatting = false;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        lastLength = charSequence.length();
        if (digits.length() > 0) {
            digits.delete(0, digits.length());
        }
        spaceCount = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            if (charSequence.charAt(i) == ' ') {
                spaceCount++;
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        currentLength = charSequence.length();
        digits.append(charSequence.toString());
        // Skips when the length is unchanged, the text has at most three characters so no space is
        // needed yet, or this is the nested call from setText.
        if (currentLength == lastLength || currentLength <= 3 || formatting) {
            formatting = false;
            return;
        }
        formatting = true;
    }
}
