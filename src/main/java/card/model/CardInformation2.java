/*
 * Holds card details as public string fields plus a boxed balance, and turns them into one
 * CardInformation{name='value', ...} string. Each value is handed, with its closing quote and the
 * next label, to BuilderAppender.append.
 */
package card.model;

import app.ble.TextBuilder;
import text.BuilderAppender;
import format.BuilderFormatter;

/**
 * 卡信息
 *
 */
public class CardInformation2 {
	public String provider;
	public String cardType;
	public String cardVersion;
	public String cardId;
	public String signedDate;
	public String expiredDate;
	public String vehicleNumber;
	public String userType;
	public String plateColor;
	public String vehicleMode;
	/**
	 * Boxed, so it can be null; toString then writes null through StringBuilder.append(Object).
	 */
	public Long balance;
	public String file15Result;
	@Override
	public String toString() {
		StringBuilder builder = TextBuilder.create("CardInformation{provider='");
		BuilderAppender.append(builder, this.provider, '\'', ", cardType='");
		BuilderAppender.append(builder, this.cardType, '\'', ", cardVersion='");
		builder.append(this.cardVersion);
		builder.append('\'');
		builder.append(", networkNumber='");
		// No field backs networkNumber. The cast selects append(String), which writes the text
		// null, so this entry always reads networkNumber='null'.
		builder.append((String) null);
		builder.append('\'');
		builder.append(", cardId='");
		BuilderAppender.append(builder, this.cardId, '\'', ", signedDate='");
		BuilderAppender.append(builder, this.signedDate, '\'', ", expiredDate='");
		BuilderAppender.append(builder, this.expiredDate, '\'', ", vehicleNumber='");
		BuilderAppender.append(builder, this.vehicleNumber, '\'', ", userType='");
		BuilderAppender.append(builder, this.userType, '\'', ", plateColor='");
		BuilderAppender.append(builder, this.plateColor, '\'', ", vehicleMode='");
		BuilderAppender.append(builder, this.vehicleMode, '\'', ", balance=");
		// The balance goes in without quotes, and the label is spelled file15result in lower case.
		// The final call gets the last value, its quote and the closing brace, and its result is
		// what toString returns.
		return BuilderFormatter.format(builder.append(this.balance).append(", file15result='"), this.file15Result, '\'', '}');
	}
}
