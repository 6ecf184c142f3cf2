package MelbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class SessionFlowTest {
    @Test
    public void tickMovesWindowsAndBlocksLinks() {
        StatementCounters session = new StatementCounters();
        Observer link = new Observer(7);
        session.addObserver(link);
        // Two rows left, so the first tick leaves one and only the second reaches zero.
        session.setRemainingRows(2);

        session.tick();
        assertEquals(1, session.getRemainingRows());
        assertEquals(2013, session.getEndTime());
        assertEquals(1, session.getBytesOut());
        // While rows remain, a tick leaves the registered observer at status 0.
        assertEquals(0, link.status);

        session.tick();
        assertEquals(0, session.getRemainingRows());
        // Reaching zero rows is what moves the observer's status to 1.
        assertEquals(1, link.status);

        session.decrementStartTime();
        assertEquals(2013, session.getStartTime());
        assertEquals(1, session.getBytesIn());
        assertSame(link, session.findObserver(7));
    }

    @Test
    public void operationsGetSequentialIds() {
        StatementCounters session = new StatementCounters();
        Operation first = new Operation();
        Operation second = new Operation();
        // Ids come from the order of addOperation, starting at 0.
        session.addOperation(first);
        session.addOperation(second);
        assertEquals(0, first.getId());
        assertSame(second, session.findOperation(1));
        // Removing id 0 does not renumber the rest, but reset() drops every operation.
        session.removeOperation(0);
        assertNull(session.findOperation(0));
        session.reset();
        assertNull(session.findOperation(1));
    }

    @Test
    public void pendingCallAndScopedStores() {
        PendingCall call = new PendingCall(new Channel());
        assertTrue(call.isIdle());
        call.setCodeAndMessage(404, "not found");
        assertFalse(call.isIdle());

        ScopedStores stores = new ScopedStores();
        stores.globalStore = new StreamStore();
        stores.localStore = new StreamStore();
        assertSame(stores.globalStore, stores.selectStore("global"));
        assertSame(stores.localStore, stores.selectStore("session"));
        // Any selector other than "global", null included, falls back to the local store.
        assertSame(stores.localStore, stores.selectStore(null));
    }
}
