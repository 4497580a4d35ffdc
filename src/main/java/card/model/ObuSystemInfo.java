/*
 * Holds an OBU's contract data as public string fields and builds an ObuSystemInfo{name='value',
 * ...} string from them. Each value is passed to BuilderAppender.append with its closing quote and
 * the next label. Being Serializable, instances can go through standard Java serialization.
 */
package card.model;

import app.ble.TextBuilder;
import text.BuilderAppender;
import format.BuilderFormatter;

import java.io.Serializable;

/**
 * OBU信息
 *
 */
public class ObuSystemInfo implements Serializable {
	
	public String issuerId;
	public String contractType;
	public String contractVersion;
	public String contractNo;		// 合同序列号
	public String startDate;
	public String endDate;
	public String removeFlag;
	public String obuResult16;
	@Override
	public String toString() {
		StringBuilder builder = TextBuilder.create("ObuSystemInfo{issuerId='");
		BuilderAppender.append(builder, this.issuerId, '\'', ", contractType='");
		BuilderAppender.append(builder, this.contractType, '\'', ", contractVersion='");
		BuilderAppender.append(builder, this.contractVersion, '\'', ", contractNo='");
		BuilderAppender.append(builder, this.contractNo, '\'', ", startDate='");
		BuilderAppender.append(builder, this.startDate, '\'', ", endDate='");
		BuilderAppender.append(builder, this.endDate, '\'', ", removeFlag='");
		BuilderAppender.append(builder, this.removeFlag, '\'', ", obuResult16='");
		// The last value goes to BuilderFormatter.format with its quote and the closing brace, and
		// whatever that returns is the result.
		return BuilderFormatter.format(builder, this.obuResult16, '\'', '}');
	}
}
