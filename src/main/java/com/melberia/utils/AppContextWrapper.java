/*
 * Adds nothing to ContextWrapper, so every call reaches the wrapped context.
 */
package com.melberia.utils;

import android.content.Context;
import android.content.ContextWrapper;

public final class AppContextWrapper extends ContextWrapper
{
	public AppContextWrapper(Context paramContext)
	{
		super(paramContext);
	}
}
