/*
 * One day's quiz: date (MMDD), content (the Cantonese phrase the sound says), options "A=...",
 * "B=...", "C=...", the answer letter and the sound name, tab-separated in that order.
 */
package cn.soldedor.dialect.mxvagdh.model;

public class DailyContent {
	private String date, content, optionA, optionB, optionC, answer, soundName;

	public void parse(String line) {
		String[] f = line.split("\t");
		date = f[0];
		content = f[1];
		optionA = f[2];
		optionB = f[3];
		optionC = f[4];
		answer = f[5];
		soundName = f[6];
	}

	public String getDate() { return date; }
	public String getContent() { return content; }
	public String getOptionA() { return optionA; }
	public String getOptionB() { return optionB; }
	public String getOptionC() { return optionC; }
	public String getAnswer() { return answer; }
	public String getSoundName() { return soundName; }
}
