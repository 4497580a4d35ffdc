/*
 * Takes the local name of the SAX attribute at index, passes it to g_2.a and returns the ordinal
 * of the enum constant it gets back.
 */
package svg.parse;

import org.xml.sax.Attributes;

public final class AttributeOrdinals
{
	public static int getAttributeOrdinal(Attributes sa, int index) {
        String key = sa.getLocalName(index);
        return com.caverock.androidsvg.f_2.g_2.a(key).ordinal();
	}
	
}
