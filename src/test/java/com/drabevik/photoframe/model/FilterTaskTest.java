package com.drabevik.photoframe.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabevik.photoframe.TestSupport;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: each filter slot's name matches the GPUImage filter getFilter builds for it. */
@RunWith(RobolectricTestRunner.class)
public class FilterTaskTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void getFilterGivesTheFilterItsNameNames() {
        // names that are not the start of the filter's class name (GPUImage...Filter cut off)
        Map<String, String> alias = new HashMap<>();
        alias.put("Invert", "ColorInvert");
        alias.put("B&W", "Grayscale");
        alias.put("Three", "3x3Convolution");
        alias.put("Group", "FilterGroup");
        alias.put("Shadow", "HighlightShadow");
        alias.put("Balance", "ColorBalance");

        assertNull(FilterTask.getFilter(0));
        assertEquals(51, FilterTask.FILTER_NAMES.length);
        Set<Class<?>> seen = new HashSet<>();
        for (int i = 1; i <= 50; i++) {
            String name = FilterTask.FILTER_NAMES[i];
            String expected = alias.containsKey(name) ? alias.get(name) : name.replace(" ", "");
            Class<?> cls = FilterTask.getFilter(i).getClass();
            String core = cls.getSimpleName().replaceFirst("^GPUImage", "").replaceFirst("Filter$", "");
            assertTrue(i + " " + name + " -> " + cls.getSimpleName(), core.startsWith(expected));
            assertTrue(i + " repeats " + cls.getSimpleName(), seen.add(cls));
        }
    }
}
