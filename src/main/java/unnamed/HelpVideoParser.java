/*
 * SAX handler that collects HelpVideo entries, one per HelpVideo element under a Response, for
 * getHelpVideos. Element starts clear the text buffer and create the list or the current entry,
 * and characters appends to the buffer. Leaf ends copy the buffer into the entry before the
 * HelpVideo end adds the entry to the list.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HelpVideoParser extends DefaultHandler {

    private StringBuilder text;
    private HelpVideo helpVideo;
    private ArrayList<HelpVideo> helpVideos;

    public ArrayList<HelpVideo> getHelpVideos() {
        return helpVideos;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String str = new String(ch, start, length);
        text.append(str);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // A VIDEO_URL value that the parser delivers in two character chunks still arrives whole,
        // because the buffer keeps growing until the end tag.
        if (localName.equalsIgnoreCase("VIDEO_DESCRIPTION")) {
            helpVideo.setVideoDescription(text.toString());
        } else if (localName.equalsIgnoreCase("VIDEO_URL")) {
            helpVideo.setVideoUrl(text.toString());
        } else if (localName.equalsIgnoreCase("ORIENTATION")) {
            helpVideo.setOrientation(text.toString());
        } else if (localName.equalsIgnoreCase("HelpVideo")) {
            helpVideos.add(helpVideo);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if(localName.equalsIgnoreCase("Response")) {
            helpVideos = new ArrayList<>();
        } else if(localName.equalsIgnoreCase("HelpVideo")) {
            helpVideo = new HelpVideo();
        }
    }
}
