/*
 * Checks how PageFinder turns a request uri into a Page under TestMapping. Path parts after the
 * mapping uri become constructor arguments. A uri that no mapping can serve yields the 404 page.
 */
package nl.solvitec.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import nl.solvitec.web.example.ItemPage;
import nl.solvitec.web.example.NotFoundPage;
import nl.solvitec.web.page.Page;
import nl.solvitec.web.page.PageMapping;

import org.junit.Test;

public class PageFinderTest {

    private Page find(String uri) {
        return new PageFinder(uri, new TestMapping()).findPage();
    }

    @Test
    public void pathPartsBecomeConstructorArguments() {
        assertEquals(ItemPage.class, find("/item/7").getClass());
        // The three parts after "parts/" arrive as one String[]; with no parts the constructor
        // still gets an empty array, not null.
        assertArrayEquals(new String[] { "a", "b", "c" }, ((TestMapping.PartsPage) find("/parts/a/b/c")).parts);
        assertArrayEquals(new String[0], ((TestMapping.PartsPage) find("/parts")).parts);
    }

    @Test
    public void unknownUriOrTooManyPartsGive404Page() {
        assertEquals(NotFoundPage.class, find("/nope").getClass());
        // ItemPage's constructor takes one String, so a second path part leaves no constructor
        // that fits.
        assertEquals(NotFoundPage.class, find("/item/7/8").getClass());
        assertEquals(NotFoundPage.class, find("/gone").getClass());
    }

    @Test
    public void uriOutside404MappingUriGives404PageWithoutParts() {
        // getMapping answers null for every uri, so each uri falls to get404Page. The "not-found"
        // uri of that mapping is a prefix of neither request uri, and the expected empty parts
        // show that nothing of the request uri is passed on.
        TestMapping mapping = new TestMapping() {
            @Override
            public PageMapping getMapping(String uri) {
                return null;
            }

            @Override
            public PageMapping get404Page() {
                return new Mapping("not-found", PartsPage.class);
            }
        };
        for (String uri : new String[] { "/x", "/longer-than-404/x" }) {
            Page page = new PageFinder(uri, mapping).findPage();
            assertArrayEquals(uri, new String[0], ((TestMapping.PartsPage) page).parts);
        }
    }
}
