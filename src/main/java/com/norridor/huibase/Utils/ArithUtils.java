package com.norridor.huibase.Utils;

import java.math.BigDecimal;

/** Exact decimal arithmetic for money; results are plain decimal strings without trailing zeros ("24.8"). */
public class ArithUtils {

    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).stripTrailingZeros().toPlainString();
    }

    public static String sub(String v1, String v2) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).stripTrailingZeros().toPlainString();
    }

    public static String mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).stripTrailingZeros().toPlainString();
    }
}
