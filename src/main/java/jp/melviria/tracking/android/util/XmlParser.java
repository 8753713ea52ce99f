/*
 * Returns the text of the first element with a given name in an XML string. It returns null when
 * no element matches, the input is null or parsing fails.
 */
package jp.melviria.tracking.android.util;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import jp.melviria.tracking.android.config.ConfigKey;

public final class XmlParser {

	/**
	 * XMLの指定した要素からTextを取得する。
	 * @param xmlSource XML形式のString
	 * @param pullTagName 取得する要素名
	 * @return 指定要素のText
	 */
	public static String findXmlText(String xmlSource, String pullTagName) {
		String xmlText = null;
		String tmpText = "";

		if (xmlSource != null){
			try{
				// 与えられた要素に対する値を取得する
				XmlPullParser xpp;
				XmlPullParserFactory factory;
				factory = XmlPullParserFactory.newInstance();
				xpp = factory.newPullParser();
				xpp.setInput(new StringReader(xmlSource));
				int eventType = xpp.getEventType();
				// Events are read in document order and the loop stops at the first match, so
				// later elements with the same name are ignored.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if(eventType == XmlPullParser.START_TAG) {
						tmpText = xpp.getName();
						// Names are compared exactly, including case.
						if(tmpText.equals(pullTagName)){
							// nextText reads up to the matching end tag and throws if the element
							// contains child elements; the catch then leaves the result null.
							xmlText = xpp.nextText();
							break;
						}
					}
					eventType = xpp.next();
				}
			}catch(Exception e){
				// Parse errors are logged under the SDK name tag and not rethrown.
				Logger2.error(ConfigKey.name.getValue(), "XMLが不正です。", e);
			}
		}
		return xmlText;
	}
}
