/*
 * Checks Pager, which is built with a page number. filter keeps one page of a list and records the
 * list's size. getPages lists page numbers around the current page, and previous, next and the
 * last page stay between 1 and the last page.
 */
package nl.solvitec.web.page;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PagerTest {

  private static List<Integer> numbers(int count) {
    List<Integer> result = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      result.add(i);
    }
    return result;
  }

  @Test
  public void filterKeepsOnePageFromTheOffset() {
    Pager pager = new Pager(3);
    // Page 3 of 31 items keeps only item 30, so a page holds 15 items and page 3 starts at offset
    // 30; page 1 keeps items 0 to 14.
    assertEquals(Arrays.asList(30), new ArrayList<>(pager.filter(numbers(31))));
    assertEquals(31, pager.getNumberOfResults());
    assertEquals(numbers(15), new ArrayList<>(new Pager(1).filter(numbers(31))));
  }

  @Test
  public void pagesAroundTheCurrentOne() {
    Pager pager = new Pager(7);
    pager.setNumberOfResults(200);
    // Page 7 of 200 results lists pages 5 to 9; with 31 results only pages 1 to 3 exist.
    assertEquals(Arrays.asList(5, 6, 7, 8, 9), pager.getPages());
    pager.setPage(1);
    pager.setNumberOfResults(31);
    assertEquals(Arrays.asList(1, 2, 3), pager.getPages());
  }

  @Test
  public void previousAndNextStopAtTheEdges() {
    Pager pager = new Pager(1);
    pager.setNumberOfResults(31);
    assertEquals(1, pager.getPrevious());
    assertEquals(2, pager.getNext());
    pager.setLastPage();
    assertEquals(3, pager.getPage());
    assertEquals(3, pager.getNext());
    assertEquals(2, pager.getPrevious());

    Pager empty = new Pager(1);
    // With no results, the last page is still 1, not 0.
    empty.setLastPage();
    assertEquals(1, empty.getPage());
  }
}
