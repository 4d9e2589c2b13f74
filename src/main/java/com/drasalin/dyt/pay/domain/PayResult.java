package com.drasalin.dyt.pay.domain;

/**
 * An Alipay result string, resultStatus={...};memo={...};result={...}, taken apart. A missing
 * part reads as null.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null)
            return;

        // Each part is key={value}; a value runs to the next "};" (or the last "}"), so it may hold
        // ";" or braces of its own.
        int i = 0;
        while (i < rawResult.length()) {
            int open = rawResult.indexOf("={", i);
            if (open < 0)
                break;
            String key = rawResult.substring(i, open).trim();
            int close = rawResult.indexOf("};", open + 2);
            if (close < 0)
                close = rawResult.lastIndexOf('}');
            if (close < open + 2)
                break;
            String value = rawResult.substring(open + 2, close);
            if (key.equals("resultStatus"))
                resultStatus = value;
            else if (key.equals("result"))
                result = value;
            i = close + 2;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
