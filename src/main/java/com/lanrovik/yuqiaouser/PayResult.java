/*
 * Parses the payment client's result string into resultStatus and result by scanning for key={...}
 * segments with getValue; a null input leaves both fields null.
 */
package com.lanrovik.yuqiaouser;

/**
 * 支付客户端返回结果的解析，格式为 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取出 key={...} 的内容：到下一个 "};" 为止，最后一段到末尾的 "}" 为止；没有这一项时为null
	 */
	private static String getValue(String rawResult, String key) {
		// With ; in front, ;resultStatus={9000};result={ok} gives 9000 for resultStatus, and gives
		// ok for result, which ends at the last } because no }; follows it.
		String content = ";" + rawResult;
		String prefix = ";" + key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		return end < start ? null : content.substring(start, end);
	}

	/** 9000 支付成功，8000 等待确认，其他为失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
