package com.felicanetworks.mfc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself), over a FeliCa card held
 * in memory. A test or a try puts a card in the field with put(Card) and takes it away with
 * remove(). The bound service hands out this Felica through its binder t. In use: activate with
 * the permits a(String[], w) (passed on as they come: the stand-in neither reads nor checks them),
 * open b(), poll a(1, systemCode) and read the IDm d(), read a(BlockList) or write
 * a(BlockDataList), close c(), inactivate a(). A call out of this order, or any call once the
 * service is destroyed, throws x of TYPE_STATE. When no card in the field carries the polled
 * system code, the poll throws x with id 50, as the library does when nothing answers.
 */
public class Felica extends Service {
    private static final String VERSION = "4.0";
    private static final int ERROR_STATE = 1;
    private static final int ERROR_TAG = 7;
    private static final int ERROR_TIMEOUT = 32;
    private static final int ERROR_NO_CARD = 50;

    private static volatile Card field;
    private static volatile int nextActivationError;

    private final t binder = new t(this);
    private boolean destroyed;
    private boolean active;
    private boolean opened;
    private Card selectedCard;
    private Map<Integer, byte[][]> selectedSystem;

    /**
     * A FeliCa card: its IDm and its systems, each a system code with services of 16-byte blocks
     * by service code. The block arrays are the card's memory: a write changes them.
     */
    public static final class Card {
        final byte[] idm;
        final Map<Integer, Map<Integer, byte[][]>> systems =
                new LinkedHashMap<Integer, Map<Integer, byte[][]>>();
        private Map<Integer, byte[][]> current;

        public Card(byte[] idm) {
            this.idm = idm;
        }

        /**
         * Adds a system; the services added next belong to it.
         */
        public Card system(int systemCode) {
            current = new LinkedHashMap<Integer, byte[][]>();
            systems.put(systemCode, current);
            return this;
        }

        /**
         * Adds to the last system added a service holding these blocks.
         */
        public Card service(int serviceCode, byte[]... blocks) {
            current.put(serviceCode, blocks);
            return this;
        }
    }

    /**
     * Puts this card in the field, in place of any card there.
     */
    public static void put(Card card) {
        field = card;
    }

    /**
     * Takes the card away from the field.
     */
    public static void remove() {
        field = null;
    }

    /**
     * The next activation fails with this error id, as the library tells it to the activation's
     * listener: 3 no resources, 4 timeout, 7 busy.
     */
    public static void failNextActivation(int id) {
        nextActivationError = id;
    }

    public static String a(Context context) throws x {
        return VERSION;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            destroyed = true;
        }
        super.onDestroy();
    }

    /**
     * Activates the FeliCa and tells the listener, before returning, how it went.
     */
    public void a(String[] permits, w listener) throws x {
        int error;
        synchronized (this) {
            check(!active);
            error = nextActivationError;
            nextActivationError = 0;
            active = error == 0;
        }
        if (error == 0) {
            listener.a();
        } else {
            listener.a(error, "activation failed", null);
        }
    }

    public synchronized void a() throws x {
        check(active && !opened);
        active = false;
    }

    public synchronized void b() throws x {
        check(active && !opened);
        opened = true;
    }

    public synchronized void c() throws x {
        check(opened);
        opened = false;
        selectedCard = null;
        selectedSystem = null;
    }

    /**
     * True while a reader's RF field reaches the phone; none does in the stand-in.
     */
    public synchronized boolean e() throws x {
        check(active);
        return false;
    }

    public synchronized void c(int systemCode) throws x {
        check(opened);
    }

    /**
     * Polls for a card carrying the system code and selects that system. 0xFF in either byte of
     * the code stands for any value of that byte, as in FeliCa polling.
     */
    public synchronized void a(int n, int systemCode) throws x {
        check(opened);
        selectedCard = null;
        selectedSystem = null;
        Card card = field;
        if (card != null) {
            for (Map.Entry<Integer, Map<Integer, byte[][]>> system : card.systems.entrySet()) {
                int code = system.getKey();
                if (((systemCode & 0xff00) == 0xff00 || (systemCode & 0xff00) == (code & 0xff00))
                        && ((systemCode & 0xff) == 0xff || (systemCode & 0xff) == (code & 0xff))) {
                    selectedCard = card;
                    selectedSystem = system.getValue();
                    return;
                }
            }
        }
        throw new x(x.TYPE_CARD, ERROR_NO_CARD);
    }

    public synchronized byte[] d() throws x {
        check(opened && selectedCard != null);
        return selectedCard.idm.clone();
    }

    public synchronized void b(int key) throws x {
        check(opened);
    }

    public synchronized void a(int key) throws x {
        check(opened);
    }

    /**
     * Reads the blocks of the selected system. A missing service or block, or a purse service,
     * gives the tag error 7.
     */
    public synchronized Data[] a(BlockList blockList) throws x {
        Map<Integer, byte[][]> system = selected();
        Data[] result = new Data[blockList.a()];
        for (int i = 0; i < result.length; i++) {
            Block block = blockList.a(i);
            byte[] bytes = blocks(system, block)[block.blockNumber].clone();
            if (block.a() == 1) {
                result[i] = new RandomData(bytes);
            } else if (block.a() == 2) {
                result[i] = new CyclicData(bytes);
            } else {
                throw new x(x.TYPE_CARD, ERROR_TAG);
            }
        }
        return result;
    }

    /**
     * Writes the blocks of the selected system. A random block is replaced; a cyclic service takes
     * the new record at block 0 only and moves the older ones on, dropping the oldest. A read-only
     * service (attribute bit 1 set) gives the tag error 7.
     */
    public synchronized void a(BlockDataList blockDataList) throws x {
        Map<Integer, byte[][]> system = selected();
        for (BlockData blockData : blockDataList.blocks) {
            Block block = blockData.block;
            byte[][] blocks = blocks(system, block);
            if ((block.serviceCode & 0x02) != 0) {
                throw new x(x.TYPE_CARD, ERROR_TAG);
            }
            if (block.a() == 1 && blockData.data.a() == 1) {
                blocks[block.blockNumber] = ((RandomData) blockData.data).b().clone();
            } else if (block.a() == 2 && blockData.data.a() == 2 && block.blockNumber == 0) {
                System.arraycopy(blocks, 0, blocks, 1, blocks.length - 1);
                blocks[0] = ((CyclicData) blockData.data).b().clone();
            } else {
                throw new x(x.TYPE_CARD, ERROR_TAG);
            }
        }
    }

    /**
     * The selected system, while its card is still in the field; a card taken away times out.
     */
    private Map<Integer, byte[][]> selected() throws x {
        check(opened && selectedCard != null);
        if (field != selectedCard) {
            throw new x(x.TYPE_CARD, ERROR_TIMEOUT);
        }
        return selectedSystem;
    }

    private static byte[][] blocks(Map<Integer, byte[][]> system, Block block) throws x {
        byte[][] blocks = system.get(block.serviceCode);
        if (blocks == null || block.blockNumber < 0 || block.blockNumber >= blocks.length) {
            throw new x(x.TYPE_CARD, ERROR_TAG);
        }
        return blocks;
    }

    private void check(boolean state) throws x {
        if (destroyed || !state) {
            throw new x(x.TYPE_STATE, ERROR_STATE);
        }
    }
}
