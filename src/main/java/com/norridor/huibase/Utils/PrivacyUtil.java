package com.norridor.huibase.Utils;

public class PrivacyUtil {

    /** Masks a bank card number, keeping the first and last four digits. */
    public static String encryptBankAcct(String bankAcct) {
        if (bankAcct == null || bankAcct.length() <= 8) {
            return bankAcct;
        }
        return bankAcct.substring(0, 4) + " **** **** " + bankAcct.substring(bankAcct.length() - 4);
    }
}
