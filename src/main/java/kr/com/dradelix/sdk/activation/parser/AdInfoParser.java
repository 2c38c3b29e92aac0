/*
 * Parses the ad-list XML text into an AdInfoRoot in three passes over the root's direct children:
 * group elements with their file children, bare file elements, and app elements with their install
 * children. Any parse failure, and a root tag other than adinfo, yields null rather than a partial
 * result.
 */
package kr.com.dradelix.sdk.activation.parser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import kr.com.dradelix.sdk.activation.model.AdFile;
import kr.com.dradelix.sdk.activation.model.AdGroup;
import kr.com.dradelix.sdk.activation.model.AdInfoRoot;
import kr.com.dradelix.sdk.activation.model.AppInfo;

/**
 * 광고 리스트 XML을 객체로 변환한다. The form:
 * <pre>
 * &lt;adinfo&gt;
 *   &lt;group&gt;&lt;file url="..." checksum="md5" id="1" type="1" .../&gt;&lt;/group&gt;
 *   &lt;file url="..." checksum="md5" .../&gt;
 *   &lt;app packageName="..."&gt;&lt;install packageName="..."/&gt;&lt;/app&gt;
 * &lt;/adinfo&gt;
 * </pre>
 * A file element's attributes are the AdFile's fields.
 */
public final class AdInfoParser {

	/** Returns null when the text is not an ad list. */
	public static AdInfoRoot parse(String xml) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			// Tag names are compared case-sensitively, so a root named AdInfo is rejected.
			if (!"adinfo".equals(root.getTagName())) {
				return null;
			}
			AdInfoRoot info = new AdInfoRoot();
			for (Element group : children(root, "group")) {
				ArrayList<AdFile> files = new ArrayList<AdFile>();
				for (Element file : children(group, "file")) {
					files.add(toAdFile(file));
				}
				info.getAdGroups().add(new AdGroup(files));
			}
			// Only direct children of the root are taken here, so files inside groups are not
			// added a second time.
			for (Element file : children(root, "file")) {
				info.getAdFiles().add(toAdFile(file));
			}
			for (Element app : children(root, "app")) {
				ArrayList<String> installList = new ArrayList<String>();
				for (Element install : children(app, "install")) {
					// An install element without packageName adds an empty string, since DOM
					// getAttribute gives empty rather than null for a missing attribute.
					installList.add(install.getAttribute("packageName"));
				}
				info.getApps().add(new AppInfo(app.getAttribute("packageName"), installList));
			}
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	private static ArrayList<Element> children(Element parent, String tag) {
		ArrayList<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Text, comment and whitespace nodes between elements are skipped; only elements with
			// exactly this tag are kept.
			if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static AdFile toAdFile(Element file) {
		Properties attrs = new Properties();
		NamedNodeMap map = file.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			// Every attribute is copied as text; AdFile's getters convert numbers later, when they
			// are read.
			attrs.setProperty(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
		return new AdFile(attrs);
	}
}
