/*
 * Caches the three text views and the selection check box of a bank card row so BankCardAdapter
 * can rebind reused rows; owner records the adapter that created it.
 */
package com.melberia.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class ViewHolderWithCheckBox
{
    TextView detailText;
    TextView subtitleText;
    TextView titleText;

    final BankCardAdapter owner;

    private ViewHolderWithCheckBox(BankCardAdapter bankcardadapter)
    {
        super();
        this.owner = bankcardadapter;
    }

    ViewHolderWithCheckBox(BankCardAdapter bankcardadapter, byte byte0)
    {
        this(bankcardadapter);
    }

    CheckBox selectBox;
}
