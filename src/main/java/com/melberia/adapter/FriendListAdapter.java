/*
 * Drives a two-group expandable list: group 0 holds the user's friends, group 1 holds contacts to
 * invite, and each group gets its own header layout. The overridden notifyDataSetChanged gives
 * each contact a one-letter initial in remark, taken from the pinyin of its note name or user
 * name, then sorts both groups with EntrySortComparator before the base refresh. getChildView
 * binds friends with name, signature and an asynchronously loaded avatar, and invitees with a gray
 * name only. The SectionIndexer methods look up rows in group 1 by that initial.
 */
package com.melberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.EntrySortComparator;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.PinyinUtils;
import com.melberia.model.Contact;
import com.melberia.model.Section;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class FriendListAdapter extends BaseExpandableListAdapter implements SectionIndexer {

    public FriendListAdapter(Context context)
    {
        groups = new ArrayList<Section>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Loads the cached settings that getChildView reads through AppUtil.cachedSetting to
        // decide whether avatars are fetched.
        AppUtil.getCachedSetting(this.context);
		imageLoader = CommonUtils.getImageLoader(this.context);
	    imageOptions = CommonUtils.createImageOptions(10, new int[]{R.drawable.icon_friend});
        pinyinHelper = PinyinUtils.getInstance();
        pinyinComparator = new EntrySortComparator();
        // Exactly two sections are seeded, and the rest of the adapter addresses them as index 0
        // and 1, so notifyDataSetChanged and the section lookups need at least two entries in
        // groups.
        List sections = new ArrayList();
        Section sectionGQ = new Section();
        sectionGQ.title="您的微菜单好友";
        sections.add(sectionGQ);
        Section sectionINV = new Section();
        sectionINV.title="将微菜单推荐给朋友";
        sections.add(sectionINV);
        groups=sections;
    }

    public final void setGroups(List groups)
    {
        // A null argument becomes an empty list, which then reports zero groups.
        if(groups == null)
        {
            this.groups = new ArrayList<Section>();
        } else {
            this.groups = groups;
        }
        CommonUtils.initialize((Activity)context);
        // Calls the base notifyDataSetChanged, not this class's override, so initials and sorting
        // are not recomputed by this call.
        super.notifyDataSetChanged();
        CommonUtils.initialize((Activity)context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FriendHolder holder = null;
        if (convertView == null) 
        {
        	convertView = inflater.inflate(R.layout.item_friend, null);
            holder = new FriendHolder();
          
            holder.nameText = (TextView) convertView.findViewById(R.id.ring_user_name);
            holder.secondaryName = (TextView) convertView.findViewById(R.id.name2);
           
            holder.signatureText = (TextView) convertView.findViewById(R.id.ring_user_signature);
            holder.avatar = (ImageView) convertView.findViewById(R.id.ring_user_head);
            convertView.setTag(holder);
        }else
        {
            holder = (FriendHolder) convertView.getTag();
        }
        Contact item = (Contact)groups.get(groupPosition).items.get(childPosition);
        // Group 0 rows are friends with name, signature and avatar; group 1 rows are invitees
        // shown only by a gray secondary name. Any other group index returns the view without
        // binding.
        if(groupPosition == 0)
        {
        	// Falls back to the mobile number when the user has no name.
        	if(CommonUtils.isEmpty(item.userName))
            {
            	holder.nameText.setText(item.mobile);
            } else
            {
            	holder.nameText.setText(item.userName);
            }
        	holder.signatureText.setText(item.tagOrSign);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.defaultSubmitText));
            holder.nameText.setVisibility(View.VISIBLE);
            holder.secondaryName.setVisibility(View.GONE);
            
            // The raw face URL becomes the view's tag so FriendAvatarCallback can tell whether the
            // view still shows this friend when the load completes.
            holder.avatar.setTag(item.face);
            String rawImageUri = item.face;
            String sAvatarUri = AppUtil.changeImageSize(item.face, "150");
            String fullImageUri = CommonUtils.isEmpty(item.face) ? null : 
            	((AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled) ? BitmapUtil.fullImageUrl(sAvatarUri):null);
            if(!CommonUtils.isEmpty(item.face))
            {
            	// Avatars are fetched only when the cached setting exists and is enabled;
            	// ImageLoadTask is asked for size "72" and hands the result to
            	// FriendAvatarCallback, which sets it as the background.
            	if(AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled)
            	{
            		ImageLoadTask task = new ImageLoadTask();
            		task.loadWithCallback(context, holder.avatar, item.face, "72",3, new FriendAvatarCallback(this, rawImageUri));
            	} else {
            		holder.avatar.setBackgroundResource(R.drawable.icon_friend);
            	}
            	// The avatar is shown as a background, so the foreground bitmap is cleared to keep
            	// a previous row's image from covering it.
            	holder.avatar.setImageBitmap(null);
            }else {
            	holder.avatar.setBackgroundResource(R.drawable.icon_friend);
            	holder.avatar.setImageBitmap(null);
            }
        } else if(groupPosition == 1)
        {
        	holder.signatureText.setText("");
        	holder.secondaryName.setTextColor(context.getResources().getColor(R.color.defaultGrayTipText));
        	holder.secondaryName.setText(item.userName);
        	holder.secondaryName.setVisibility(View.VISIBLE);
        	holder.nameText.setVisibility(View.GONE);
        	// Clearing the tag makes any pending avatar load for this reused view fail the
        	// callback's URL match, so a friend's image cannot land on an invite row.
        	holder.avatar.setTag(null);
        	holder.avatar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_friend));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A section whose items list is null counts as empty.
        return groups.get(groupPosition).items == null ? 0 : groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * A new header is inflated on every call and convertView is not reused; for group indexes
     * other than 0 or 1 the given convertView is returned as is.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(groupPosition == 0)
        {
        	convertView = inflater.inflate(R.layout.friend_head, null);
		}else if(groupPosition == 1)
		{
			convertView = inflater.inflate(R.layout.item_friend_share, null);
		}
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Scans group 1 only, in sorted order, returning the first row whose uppercased remark starts
     * with the given character code, e.g. section 66 ('B') matches remark "B". An empty remark
     * ends the scan with -1, as does no match.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getChildrenCount(1); i++) {
            String l = ((Contact) groups.get(1).items.get(i)).remark;
            if(CommonUtils.isEmpty(l))
            {
            	return -1;
            }
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public int getSectionForPosition(int position) {
    	// Returns the character code of the row's remark in group 1, so remark "C" yields 67; an
    	// empty remark yields the fixed value 35.
    	String sRemark = ((Contact) groups.get(1).items.get(position)).remark;
        if(CommonUtils.isEmpty(sRemark))
        {
        	return 35;
        }
        int res = sRemark.charAt(0);
        return res;
    }
    
    @Override
    public Object[] getSections() {
        // No section array is supplied; only the two position lookups above are provided.
        return null;
    }

    @Override
    public void notifyDataSetChanged()
    {
        if(groups == null)
        {
            return;
        }
        // For each contact the pinyin of the note name, or of the user name when the note name is
        // empty, is trimmed and its first letter uppercased; e.g. pinyin "zhang san" gives "Z".
        // Anything outside A-Z, including an empty pinyin, becomes "#".
        if(groups.get(0).items != null)
        {
            for(Iterator iterator = groups.get(0).items.iterator(); iterator.hasNext();)
            {
                Contact item = (Contact)iterator.next();
                String pinyin = pinyinHelper.getPinyin(CommonUtils.isEmpty(item.noteName) ? item.userName : item.noteName);
                String firstPinyin = "";
                pinyin = pinyin.trim();
                if(!CommonUtils.isEmpty(pinyin) && pinyin.length() > 0)
                {
                    firstPinyin = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
                }
                if(firstPinyin.matches("[A-Z]"))
                {
                    item.remark = firstPinyin;
                } else
                {
                    item.remark = "#";
                }
            }

            // Sorting reorders the list in place, so child positions a caller held before this
            // call may now point at other contacts.
            Collections.sort(groups.get(0).items, pinyinComparator);
        }
        // Group 1 goes through the same initial and sort steps as group 0.
        if(groups.get(1).items != null)
        {
            for(Iterator iterator1 = groups.get(1).items.iterator(); iterator1.hasNext();)
            {
                Contact item = (Contact)iterator1.next();
                String pinyin = pinyinHelper.getPinyin(CommonUtils.isEmpty(item.noteName) ? item.userName : item.noteName);
                String firstPinyin = "";
                pinyin = pinyin.trim();
                if(!CommonUtils.isEmpty(pinyin) && pinyin.length() > 0)
                {
                    firstPinyin = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
                }
                if(firstPinyin.matches("[A-Z]"))
                {
                    item.remark = firstPinyin;
                } else
                {
                    item.remark = "#";
                }
            }

            Collections.sort(groups.get(1).items, pinyinComparator);
        }
        // Observers are notified only after both groups are sorted, so the list redraws in the new
        // order.
        super.notifyDataSetChanged();
    }

    //==============================attributes===================================
    private LayoutInflater inflater;
    private Context context;
    /**
     * Public: callers may swap sections in, but the adapter treats index 0 as friends and index 1
     * as invitees.
     */
    public List<Section> groups;
	protected ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;//封装的图片设置对象
    
    private PinyinUtils pinyinHelper;
    private EntrySortComparator pinyinComparator;
}
