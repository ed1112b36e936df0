/*
 * Downloads the feed URL, parses it into a DOM document on the RssFeedLoader and then calls the
 * loader's loadNews. The loader's document and inputStream fields are shared state, and the
 * document is cleared first. The factory has external entities and external DTD loading switched
 * off wherever the parser supports those features.
 */
package vn.melvetro.test;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

final class RssFetchTask implements Runnable{
	private RssFeedLoader feed;
	RssFetchTask(RssFeedLoader feed){
		this.feed=feed;
	}
	@Override
	public final void run() {
		/* ......Load Document*/
		try {
		   // Cleared first so a failed load leaves the document null rather than the previous one.
		   feed.document = null;
		   URL url = new URL(feed.feedUrl);
		   feed.inputStream = url.openConnection().getInputStream();
		   // setLoading(true) is called only after the connection's stream has opened.
		   feed.setLoading(true);
		   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		   disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		   disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		   disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		   DocumentBuilder        doc     = factory.newDocumentBuilder();
		   feed.document                  = doc.parse(feed.inputStream);
		   feed.inputStream.close();
		   // loadNews runs only after a complete parse and once the stream is closed.
		   feed.loadNews();
		  } 
		 catch (Exception exc){
			 // On any failure, from a bad URL to a parse error, the document is left null, the
			 // stream is closed if it was opened, and the trace is printed; the exception is not
			 // rethrown.
			 feed.document = null;
			 if (feed.inputStream != null) {
				 try {
					 feed.inputStream.close();
				 } catch (IOException closeExc) {
					 // stream already unusable
				 }
			 }
		     exc.printStackTrace();
		  }
	}
	/**
	 * Switches one parser feature off and ignores parsers that do not recognise it, so the factory
	 * is still usable either way.
	 */
	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}

}
