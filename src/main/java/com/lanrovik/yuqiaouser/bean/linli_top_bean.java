/*
 * Keeps a boolean TorF flag and a leimu string behind getters and setters; the flag starts false
 * and leimu starts null.
 */
package com.lanrovik.yuqiaouser.bean;

public class linli_top_bean {

	private boolean TorF;
	private String leimu;

	public String getLeimu() {
		return leimu;
	}

	public void setLeimu(String leimu) {
		this.leimu = leimu;
	}

	public boolean isTorF() {
		return TorF;
	}

	public void setTorF(boolean torF) {
		TorF = torF;
	}

}
