package MelbeVan;

import static org.junit.Assert.*;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import org.junit.Test;

/** The jobs 1-6, called the way the expression evaluator calls a function. */
public class FunctionLibraryTest {
    private static Object call(String name, Object... args) throws Exception {
        return FunctionRegistry.get(name).evaluate(null, args);
    }

    private static String error(String name, Object... args) {
        try {
            call(name, args);
        } catch (Exception e) {
            return e.getMessage();
        }
        throw new AssertionError(name + " did not fail");
    }

    @Test
    public void job1Math() throws Exception {
        assertEquals(2.0, call("log10", 100));
        assertEquals(0.0, call("SIN", 0));
        assertEquals(0.0, call("TAN", 0));
        assertEquals(Math.PI, (Double) call("RADIANS", 180), 1e-12);
        assertNull(call("LOG10", 0));
        assertEquals("Incorrect parameter count in the call to native function 'LOG10'.", error("LOG10"));
    }

    @Test
    public void job2DatesAndTimes() throws Exception {
        assertEquals("2011-02-01", call("MAKEDATE", 2011, 32).toString());
        assertEquals("2015-01-01", call("MAKEDATE", 2014, 366).toString());
        assertEquals(3, call("MONTH", "2024-03-15"));
        assertEquals("2010-12-31 23:59:00", call("SMALLDATETIMEFROMPARTS", 2010, 12, 31, 23, 59).toString());
        assertEquals("14:23:44.5", call("TIMEFROMPARTS", 14, 23, 44, 5, 1).toString());
        assertEquals("14:23:44.5", call("TIMEFROMPARTS", 14, 23, 44, 500, 3).toString());
        LocalDateTime now = LocalDateTime.parse(call("SYSUTCDATETIME").toString().replace(' ', 'T'));
        assertTrue(Duration.between(now, LocalDateTime.now(ZoneOffset.UTC)).abs().getSeconds() < 5);
        assertEquals("Hour is not a valid value.", error("SMALLDATETIMEFROMPARTS", 2010, 12, 31, 25, 0));
        assertEquals("Hour is not a valid value.", error("SMALLDATETIMEFROMPARTS", 2010, 12, 31, "x", 0));
    }

    @Test
    public void job3Strings() throws Exception {
        assertEquals(2, call("OCTET_LENGTH", "é"));
        assertEquals("[a]]b]", call("QUOTENAME", "a]b"));
        assertEquals("aXcaXc", call("REPLACE", "abcabc", "b", "X"));
        assertEquals("abc", call("REPLACE", "abc", "", "X"));
        assertEquals("def", call("RIGHT", "abcdef", 3));
        assertEquals("b", call("SPLIT", "a,b,c", ",", 2));
        assertEquals("c", call("SPLIT", "a,b,c", ",", -1));
        assertEquals(-1, call("STRING_COMPARE", "a", "b"));
        assertEquals("hi", call("TRIM", "BOTH", "x", "xxhixx"));
        assertEquals("hi  ", call("TRIM", "LEADING", "  hi  "));
        assertEquals("&lt;a&amp;b&gt;", call("XML_ESCAPE", "<a&b>"));
        assertEquals(3, call("PATINDEX", "%ter%", "interesting"));
        assertEquals(0, call("PATINDEX", "ter%", "interesting"));
        assertEquals("You must provide a positive number for the characters to count.", error("RIGHT", "abc", -1));
        assertEquals("Incorrect parameter count in the call to native function 'PATINDEX'.", error("PATINDEX", "%a%"));
    }

    @Test
    public void job4TextEncodeDecode() throws Exception {
        Object bytes = call("TEXT_ENCODE", "hello", "UTF-8");
        assertEquals("hello", call("TEXT_DECODE", bytes, "UTF-8"));
        try {
            call("TEXT_DECODE", "hello", "UTF-8");
            fail();
        } catch (ApiException e) {
            assertEquals(327684, e.getCode());
            assertEquals("TEXT_DECODE requires a binary array as the first input.", e.getMessage());
        }
    }

    @Test
    public void job5Rand() throws Exception {
        assertEquals(call("RAND", 1), call("RAND", 1));
        double r = (Double) call("RAND");
        assertTrue(r >= 0 && r < 1);
        assertFalse(FunctionRegistry.get("RAND").isDeterministic());
        assertEquals("Incorrect parameter count in the call to native function 'RAND'.", error("RAND", 1, 2));
    }

    @Test
    public void job6RowNumberAndNulls() throws Exception {
        assertEquals(-1, call("_ROW_NUMBER_"));
        assertFalse(FunctionRegistry.get("_row_number_").isStreamable());
        assertNull(call("LOG10", (Object) null));
        assertNull(call("MAKEDATE", null, 1));
        assertNull(call("TEXT_DECODE", null, "UTF-8"));
        assertEquals(0, ((byte[]) call("TEXT_ENCODE", null, "UTF-8")).length);
        assertEquals(1, call("STRING_COMPARE", null, "a"));
        assertEquals(0, call("STRING_COMPARE", null, null));
        assertEquals(0, call("STRING_COMPARE", "A", "a", true));
        assertNull(call("PATINDEX", "%a%", null));
        assertNull(call("TRIM", "BOTH", null));
        assertNull(call("QUOTENAME", "abc", "x"));
        assertNull(FunctionRegistry.get("NO_SUCH"));
        assertTrue(FunctionRegistry.isAggregate("count") && !FunctionRegistry.isAggregate("LOG10"));
    }
}
