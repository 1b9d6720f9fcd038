/*
 * Orders ContactInfo objects by getDescription() with the same rules: equal strings tie, "@" comes
 * first, "#" comes last, and any other pair goes by String.compareTo, e.g. "@" < "A" < "Z" < "#".
 * Arguments must be ContactInfo objects with non-null descriptions.
 */
package com.melberia.utils;

import com.melberia.model.ContactInfo;

import java.util.Comparator;

/** 列表排序类 */
public final class ItemKeyComparator implements Comparator<Object> {
	@Override
	public final int compare(Object o, Object o1) {
		ContactInfo contact = (ContactInfo) o;
		ContactInfo contact1 = (ContactInfo) o1;

		//“@”排在最前面，“#”排在最后面
			if(contact.getDescription().equals(contact1.getDescription()))
				return 0;
			else if(contact.getDescription().equals("@") || contact1.getDescription().equals("#"))
				return -1;
			else if(contact.getDescription().equals("#") || contact1.getDescription().equals("@"))
				return 1;
			else
				return contact.getDescription().compareTo(contact1.getDescription());
	}
}
