/*
 * Stand-in for the SAX RSS reader nl.matshofman.saxrssreader, which no registry serves: reads an
 * RSS 2.0 feed from a URL with SAX; only the members this app calls.
 */
package nl.matshofman.saxrssreader;

import java.util.Date;

public class RssItem {
  String title;
  String description;
  Date pubDate;

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public Date getPubDate() {
    return pubDate;
  }
}
