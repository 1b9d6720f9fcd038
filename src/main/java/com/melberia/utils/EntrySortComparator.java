/*
 * Orders Contact objects by remark: equal remarks tie, "@" sorts first, "#" sorts last, and any
 * other pair goes by String.compareTo, giving "@" < "A" < "B" < "#". Both arguments must be
 * Contact objects with non-null remarks.
 */
package com.melberia.utils;

import com.melberia.model.Contact;

import java.util.Comparator;

/**
 * 用来对联系人列表进行排序
 */
public final class EntrySortComparator implements Comparator<Object> {

	@Override
	public final int compare(Object o, Object o1) {
		Contact contact = (Contact) o;
		Contact contact1 = (Contact) o1;

		//“@”排在最前面，“#”排在最后面
			if(contact.remark.equals(contact1.remark))
				return 0;
			else if(contact.remark.equals("@") || contact1.remark.equals("#"))
				return -1;
			else if(contact.remark.equals("#") || contact1.remark.equals("@"))
				return 1;
			else
				return contact.remark.compareTo(contact1.remark);
	}
}
