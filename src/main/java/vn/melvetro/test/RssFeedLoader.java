package vn.melvetro.test;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches an RSS feed on its own thread (RssFetchTask) and hands its items out page by page into
 * newsList, the list the news adapter shows.
 */
public class RssFeedLoader {
	ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
	String feedUrl = "";
	Document document;
	InputStream inputStream;

	/**
	 * True while the feed is being fetched and parsed.
	 */
	private boolean loading = false;

	/**
	 * Every item of the parsed feed; loadNews(start, end) copies from here into newsList.
	 */
	private final ArrayList<NewsItem> feedItems = new ArrayList<NewsItem>();

	/**
	 * Posted to the main thread once the feed has been read, to show its first page.
	 */
	private Runnable onLoaded;

	public void setLinkRSS(String link) {
		feedUrl = link == null ? "" : link;
	}

	public void setOnLoaded(Runnable task) {
		onLoaded = task;
	}

	public synchronized void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Starts fetching feedUrl in the background.
	 */
	public void loadDocument() {
		setLoading(true);
		new Thread(new RssFetchTask(this)).start();
	}

	/**
	 * Reads the items of the parsed document. Runs on the fetch thread; newsList is left to the UI
	 * thread.
	 */
	public synchronized void loadNews() {
		feedItems.clear();
		if (document != null) {
			NodeList items = document.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element element = (Element) items.item(i);
				NewsItem item = new NewsItem();
				item.setTitle(childText(element, "title"));
				item.setDescription(childText(element, "description"));
				item.setPubDate(childText(element, "pubDate"));
				item.setLink(childText(element, "link"));
				feedItems.add(item);
			}
		}
		loading = false;
		if (onLoaded != null)
			new Handler(Looper.getMainLooper()).post(onLoaded);
	}

	/**
	 * Adds the feed's items up to index end (exclusive) to newsList. Items not yet added are added
	 * first, so a page asked for before the feed arrived is not lost. Does nothing while loading.
	 */
	public synchronized void loadNews(int start, int end) {
		if (loading)
			return;
		for (int i = Math.min(start, newsList.size()); i < end && i < feedItems.size(); i++) {
			newsList.add(feedItems.get(i));
		}
	}

	private static String childText(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		if (nodes.getLength() == 0)
			return null;
		Node node = nodes.item(0);
		return node.getTextContent() == null ? null : node.getTextContent().trim();
	}
}
