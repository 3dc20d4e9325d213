package nl.solvitec.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import nl.solvitec.web.example.ItemPage;
import nl.solvitec.web.example.NotFoundPage;
import nl.solvitec.web.page.Page;

import org.junit.Test;

public class PageFinderTest {

    private Page find(String uri) {
        return new PageFinder(uri, new TestMapping()).findPage();
    }

    @Test
    public void pathPartsBecomeConstructorArguments() {
        assertEquals(ItemPage.class, find("/item/7").getClass());
        assertArrayEquals(new String[] { "a", "b", "c" }, ((TestMapping.PartsPage) find("/parts/a/b/c")).parts);
        assertArrayEquals(new String[0], ((TestMapping.PartsPage) find("/parts")).parts);
    }

    @Test
    public void unknownUriOrTooManyPartsGive404Page() {
        assertEquals(NotFoundPage.class, find("/nope").getClass());
        assertEquals(NotFoundPage.class, find("/item/7/8").getClass());
        assertEquals(NotFoundPage.class, find("/gone").getClass());
    }
}
