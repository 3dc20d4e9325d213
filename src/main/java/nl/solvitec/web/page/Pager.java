/*
 * Tracks a 1-based page number over a result count, giving the offset and size of the current
 * slice, links to up to five nearby pages, and previous and next targets. The count must be set,
 * directly or by filter, before the page checks mean anything; with zero results hasPage(1) is
 * false. Pages hold 15 results unless changed.
 */
package nl.solvitec.web.page;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal"})
public class Pager implements Serializable {
  private int page;

  private int resultsPerPage;

  private int numberOfResults;

  public Pager(int page) {
    this.page = page;

    this.resultsPerPage = 15;
  }

  public int getNumberOfResults() {
    return numberOfResults;
  }

  public void setNumberOfResults(int numberOfResults) {
    this.numberOfResults = numberOfResults;
  }

  public void setResultsPerPage(int resultsPerPage) {
    this.resultsPerPage = resultsPerPage;
  }

  // Zero-based offset of the first result: page 3 at 15 per page gives 30.
  public int getFrom() {
    return (page - 1) * resultsPerPage;
  }

  public int getMax() {
    return resultsPerPage;
  }

  // Records the full size first, then copies items from the offset until a page is filled; with 40
  // items, page 3 yields items 30 to 39.
  public <M> Collection<M> filter(Collection<M> list) {
    setNumberOfResults(list.size());

    List<M> result = new LinkedList<M>();

    int index = 0;
    for (Iterator<M> mIterator = list.iterator(); mIterator.hasNext();) {
      M m = mIterator.next();

      if (index >= getFrom()) {
        result.add(m);
      }

      index++;

      if (result.size() == resultsPerPage) {
        break;
      }
    }

    return result;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getPage() {
    return page;
  }

  // Starts two pages back, clamped at 1, and stops at the first page with no results; page 4 of
  // 100 results gives pages 2 to 6.
  public List<Integer> getPages() {
    List<Integer> result = new LinkedList<Integer>();

    int startPage = page - 2;
    if (startPage < 1) {
      startPage = 1;
    }

    for (int count = 0; count < 5; count++) {
      if (hasPage(startPage + count)) {
        result.add(startPage + count);
      } else {
        break;
      }
    }

    return result;
  }

  public int getPrevious() {
    if (isPreviousAvailable()) {
      return page - 1;
    } else {
      return page;
    }
  }

  public int getNext() {
    if (isNextAvailable()) {
      return page + 1;
    } else {
      return page;
    }
  }

  // A page exists only if at least one result lies at or past its offset.
  public boolean hasPage(int page) {
    return numberOfResults > (page - 1) * resultsPerPage;
  }

  public boolean isNextAvailable() {
    return numberOfResults > (page) * resultsPerPage;
  }

  public boolean isPreviousAvailable() {
    return page - 1 > 0;
  }

  // Steps forward one page at a time until no later page holds results.
  public void setLastPage() {
    while (isNextAvailable()) {
      page = getNext();
    }
  }
}
