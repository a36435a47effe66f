package com.dormelor.courier.alipay;

/**
 * 支付宝支付结果, parsed from the SDK's "resultStatus={..};result={..};memo={..}".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Split only where a known key starts, so a ';' inside a value stays in it.
        String[] parts = rawResult.split(";(?=(resultStatus|result|memo)=\\{)");
        for (String part : parts) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result={")) {
                result = getValue(part, "result");
            }
        }
    }

    /**
     * The text between "key={" and the last "}".
     */
    private static String getValue(String part, String key) {
        int start = key.length() + 2;
        int end = part.lastIndexOf("}");
        return (end >= start) ? part.substring(start, end) : part.substring(start);
    }

    /**
     * "9000" success, "8000" being processed.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
