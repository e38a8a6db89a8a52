/*
 * Stand-in for the SAX RSS reader nl.matshofman.saxrssreader, which no registry serves: reads an
 * RSS 2.0 feed from a URL with SAX; only the members this app calls.
 */
package nl.matshofman.saxrssreader;

import java.util.ArrayList;

public class RssFeed {
  final ArrayList<RssItem> rssItems = new ArrayList<>();

  public ArrayList<RssItem> getRssItems() {
    return rssItems;
  }
}
