package MelbeVan;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.Test;

public class AmqpValuesTest {
    private static final HexFormat HEX = HexFormat.of();

    /**
     * Hex of the UTF-8 bytes, so expected encodings can spell strings in place.
     */
    private static String hex(String s) {
        return HEX.formatHex(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String encoded(AmqpValue v) {
        return HEX.formatHex(v.encode());
    }

    private static ModifiedOrRejectedOutcome outcome(int state) {
        ModifiedOrRejectedOutcome o = new ModifiedOrRejectedOutcome();
        o.setState(state);
        // Every outcome here has its state set and is in event-handler mode before any other
        // setter.
        o.setInEventHandler(true);
        return o;
    }

    @Test
    public void outcomeAcceptedAndRejected() {
        ModifiedOrRejectedOutcome accepted = outcome(0);
        assertEquals("00532445", encoded(accepted));
        assertEquals(0, accepted.getDeliveryState());
        // An accepted outcome reports its condition as "", not null.
        assertEquals("", accepted.getRejectErrorCondition());

        ModifiedOrRejectedOutcome rejected = outcome(1);
        rejected.setRejectErrorCondition("amqp:internal-error");
        rejected.setRejectErrorDescription("boom");
        assertEquals("005325c0220100531dc01c02a313" + hex("amqp:internal-error") + "a104" + hex("boom"), encoded(rejected));
        assertEquals(1, rejected.getDeliveryState());
        assertEquals("amqp:internal-error", rejected.getRejectErrorCondition());
        assertEquals("boom", rejected.getRejectErrorDescription());

        try {
            // A fresh outcome, with neither state nor event-handler flag set, refuses the
            // condition with code 606.
            new ModifiedOrRejectedOutcome().setRejectErrorCondition("x");
            fail();
        } catch (SqlException e) {
            assertEquals(606, e.getCode());
        }
    }

    @Test
    public void outcomeModifiedWithAnnotations() {
        ModifiedOrRejectedOutcome modified = outcome(3);
        modified.setModifiedDeliveryFailed(true);
        assertEquals("005327c003024142", encoded(modified));
        assertTrue(modified.getModifiedDeliveryFailed());
        assertFalse(modified.getModifiedUndeliverableHere());
        // No annotations read back as "".
        assertEquals("", modified.getModifiedMessageAnnotations(false));

        modified.setModifiedMessageAnnotations("{\"x-opt-a\":\"b\",\"x-opt-n\":7}");
        assertEquals("005327c024034142c11f04a307" + hex("x-opt-a") + "a101" + hex("b") + "a307" + hex("x-opt-n")
                + "810000000000000007", encoded(modified));
        assertEquals("{\"x-opt-a\":\"b\",\"x-opt-n\":7}", modified.getModifiedMessageAnnotations(false));

        // An array value is accepted when set but fails with 202 when encoded.
        modified.setModifiedMessageAnnotations("{\"a\":[1]}");
        try {
            modified.encode();
            fail();
        } catch (SqlException e) {
            assertEquals(202, e.getCode());
        }
    }

    @Test
    public void dispositionWithOutcome() {
        DateTimeSettings disposition = new DateTimeSettings();
        disposition.setActive(true);
        disposition.setTimeout(5);
        disposition.setEnabled(true);
        disposition.setOutcome(outcome(0));
        assertEquals("005315c00b0641520540410053244541", encoded(disposition));
        assertEquals(5, disposition.getTimeout());
        assertEquals(0, disposition.getInterval());
        assertFalse(disposition.isReady());
        assertTrue(disposition.isEnabled());
        assertEquals(0, disposition.getOutcome().getDeliveryState());

        ModifiedOrRejectedOutcome rejected = outcome(1);
        rejected.setRejectErrorCondition("amqp:internal-error");
        disposition.setOutcome(rejected);
        // The outcome read back from the disposition encodes to the same bytes as the one set.
        String readBack = encoded(disposition.getOutcome());
        assertEquals(encoded(rejected), readBack);
    }

    @Test
    public void sourceWithFilters() {
        SelectorRule source = new SelectorRule();
        source.addString("queue1");
        source.addLong(1);
        source.addSelector("color='red'");
        String map = "c12202a308" + hex("selector") + "00800000468c00000004a10b" + hex("color='red'");
        assertEquals("005328c03408a106" + hex("queue1") + "52014040404040" + map, encoded(source));

        // A "null" session filter replaces the filter map; the selector entry is gone from the
        // expected bytes.
        source.addSessionFilter("null");
        assertEquals("005328c03208a106" + hex("queue1") + "52014040404040c12002a31c" + hex("com.microsoft:session-filter") + "40",
                encoded(source));
    }

    @Test
    public void errorEndPropertiesHeaderDetach() {
        TaggedValue error = new TaggedValue("amqp:link:detach-forced", "gone");
        assertTrue(error.isEnabled());
        assertFalse(error.isHidden());
        assertTrue(error.getProperties().isEmpty());

        SequenceElement end = new SequenceElement();
        assertNull(end.getTaggedValue());
        assertEquals("005317c00100", encoded(end));
        end.setField(error, 0);
        // Once an error is set, only the prefix is checked.
        assertTrue(encoded(end).startsWith("005317c0"));
        assertEquals("amqp:link:detach-forced", end.getTaggedValue().getName());
        assertEquals("gone", end.getTaggedValue().getDescription());

        NamedStringRecord properties = new NamedStringRecord();
        properties.setText("id1");
        properties.setSecondaryText("text/plain");
        assertEquals("005373c01707a103" + hex("id1") + "4040404040a30a" + hex("text/plain"), encoded(properties));
        assertEquals("id1", properties.getText(true));
        assertEquals("text/plain", properties.getSecondaryText());
        assertEquals("", properties.getTertiaryText());
        // An empty secondary text drops that field, so the encoding shrinks to the first field.
        properties.setSecondaryText("");
        assertEquals("005373c00601a103" + hex("id1"), encoded(properties));

        assertEquals("005370c00100", encoded(new DefaultStyleConfig()));

        SessionOptions detach = new SessionOptions();
        detach.setLong(2);
        detach.setFlag(true);
        assertEquals("005316c00402520241", encoded(detach));
        assertEquals(2, detach.getLong());
        assertNull(detach.getOptions());
        // The error set at index 2 reads back through getOptions.
        detach.setField(error, 2);
        assertEquals("gone", detach.getOptions().getDescription());
    }
}
