/*
 * Encodes bytes three at a time into four alphabet characters and pads the last group with '='.
 * The output is broken into newline-terminated lines of at most 76 characters, which is 57 input
 * bytes per full line.
 */
package com.lanrovik.yuqiaouser.uitls;

/**
 * Base64编码（标准字母表，带=补位），用于把图片字节当作表单文本上传
 */
public class Base64Coder {
	private static final char[] MAP = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();
	/** 每行的字符数 */
	private static final int LINE_LENGTH = 76;

	/**
	 * 编码成Base64文本，每76个字符一行，每行以换行符结束
	 */
	public static String encodeLines(byte[] in) {
		StringBuilder out = new StringBuilder();
		int column = 0;
		for (int i = 0; i < in.length; i += 3) {
			int b0 = in[i] & 0xff;
			int b1 = i + 1 < in.length ? in[i + 1] & 0xff : 0;
			int b2 = i + 2 < in.length ? in[i + 2] & 0xff : 0;
			// For example, the single byte 'M' (0x4D) gives indexes 19 and 16, so the group is
			// "TQ==". The input "Man" gives "TWFu" with no padding.
			char[] quad = { MAP[b0 >>> 2], MAP[((b0 & 3) << 4) | (b1 >>> 4)],
					i + 1 < in.length ? MAP[((b1 & 0xf) << 2) | (b2 >>> 6)] : '=',
					i + 2 < in.length ? MAP[b2 & 0x3f] : '=' };
			for (char c : quad) {
				out.append(c);
				if (++column == LINE_LENGTH) {
					out.append('\n');
					column = 0;
				}
			}
		}
		// Terminates a final short line; an empty input returns an empty string with no newline.
		if (column > 0) {
			out.append('\n');
		}
		return out.toString();
	}
}
