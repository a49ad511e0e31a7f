package com.renrelio.hybrid.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Reduces a typed or stored phone number to its digits, e.g. "(412) 555-0100" to "4125550100".
 */
public class HbssPhoneNumParser {

    public String ParsePhoneNum(String phoneNumber) {
        // Drops every non-digit, the leading plus too: "+1 412" gives "1412".
        return PhoneNumberUtil.normalizeDigitsOnly(phoneNumber);
    }
}
