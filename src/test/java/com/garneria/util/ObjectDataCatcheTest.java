/*
 * Checks that a cached object comes back only when the requested class name matches it, a null
 * class name giving nothing, and that clearing by full class name removes its entries.
 */
package com.garneria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ObjectDataCatcheTest {

    @Test
    public void anEntryIsMatchedByItsClassAndRemovedByItsFullClassName() {
        ObjectDataCatche.putObject("odc_none", null);
        assertNull(ObjectDataCatche.getObject("odc_none", "java.lang.String"));
        ObjectDataCatche.putObject("odc_text", "x");
        assertNull(ObjectDataCatche.getObject("odc_text", null));
        assertEquals("x", ObjectDataCatche.getObject("odc_text", "java.lang.String"));

        ObjectDataCatche.cleanPoolByObject("java.lang.String");
        assertNull(ObjectDataCatche.getObject("odc_text"));
    }
}
