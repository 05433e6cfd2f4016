/*
 * Runs tag detection against a bound Felica service on a worker thread and serves the Type 3 tag
 * operations that detected tags call back into. startDetect binds the service and starts
 * DetectRunnable, and the state climbs through STOPPED, STARTED, CONNECTING and CONNECTED. For
 * each detection target, openMfcAccess activates with that target's service codes (ACTIVATING,
 * then ACTIVE once ActivateCallback fires) and opens access (OPENED). selectType3 and
 * transceiveType3 work only in OPENED, parsing command frames into service and block lists for
 * felica, while inactivateFelica steps back down to CONNECTED. The state is shared by the calling
 * thread, the worker and the service callbacks, waits on it happen under lock, and stopDetect
 * interrupts and joins the worker before unbinding.
 */
package com.draratro.nfc;

import android.content.Context;

import com.felicanetworks.mfc.Block;
import com.felicanetworks.mfc.BlockData;
import com.felicanetworks.mfc.BlockDataList;
import com.felicanetworks.mfc.BlockList;
import com.felicanetworks.mfc.CyclicData;
import com.felicanetworks.mfc.Data;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.RandomData;
import com.draratro.nfc.exception.AlreadyStartedException;
import com.draratro.nfc.exception.CloseException;
import com.draratro.nfc.exception.CommunicationException;
import com.draratro.nfc.exception.FormatException;
import com.draratro.nfc.exception.InvalidArgumentException;
import com.draratro.nfc.exception.NfcIoException;
import com.draratro.nfc.exception.NfcNoResourcesException;
import com.draratro.nfc.exception.NotStartedException;
import com.draratro.nfc.exception.RfOnException;
import com.draratro.nfc.exception.TagException;
import com.draratro.nfc.exception.TimeoutException;
import com.draratro.nfc.exception.UnknownTagException;
import com.draratro.nfc.util.DebugLog;

public class MfcTagManager extends AbstractTagManager {
    /**
     * The values follow the lifecycle order and are compared with <, <= and >= in startDetect,
     * stopDetect, openMfcAccess and disconnectType3, so any new state must keep that order.
     */
    static int STATE_STOPPED = 0;
    static int STATE_STARTED = 1;
    static int STATE_CONNECTING = 2;
    static int STATE_CONNECTED = 3;
    static int STATE_ACTIVATING = 4;
    static int STATE_ACTIVE = 5;
    private static int STATE_OPENED = 6;
    Thread thread;
    Felica felica;
    TagDetector[] targets;
    Context context;
    /**
     * Volatile because the worker, the thread calling startDetect or stopDetect, and the service
     * callbacks all read it without the lock; writes go through setState.
     */
    volatile int state = STATE_STOPPED;
    final Object lock = new Object();
    private TagMatcher[] tagMatchers;
    private boolean legacyFelica;
    boolean oneShot = false;
    /**
     * Each ActivateCallback keeps the value current when its activation began and acts only while
     * it still matches; DetectRunnable increments it when a run ends.
     */
    volatile int runGeneration = 0;
    /**
     * At 1 or more, activation errors are passed to the listener; at 2 or more, openMfcAccess also
     * checks felica.e() before opening.
     */
    int detectMode = 0;
    /**
     * Service codes of the current activation; set to null by inactivation from ACTIVE, which
     * forces the next openMfcAccess to activate again.
     */
    private String[] cachedServices;

    private final Runnable detectRunnable = new DetectRunnable(this);

    final FelicaServiceConnection serviceConnection =
            new FelicaServiceConnection(this);

    private MfcTagManager() {
    }

    /**
     * Same as the protected constructor with the version check on, except that a service version
     * beginning with "1." is rejected with FormatException.
     */
    public MfcTagManager(Context context, TagMatcher[] tagMatchers, int detectMode)
            throws FormatException {
        this(context, tagMatchers, detectMode, true);

        if (legacyFelica) {
            throw new FormatException();
        }
    }

    /**
     * A null context or tagMatchers throws NullPointerException. With checkFwversion set, a null
     * version or an x thrown by readFelicaVersion becomes FormatException. A version starting with
     * "1." only sets legacyFelica, which selectType3 also reads.
     */
    protected MfcTagManager(Context context, TagMatcher[] tagMatchers,
            int detectMode, boolean checkFwversion) throws FormatException {
        DebugLog.debug("MfcNfcTagManager", "MfcNfcTagManager");

        if (context == null) {
            throw new NullPointerException();
        }
        if (tagMatchers == null) {
            throw new NullPointerException();
        }

        if (checkFwversion) {
            try {
                String fwver = readFelicaVersion(context);
                if (fwver == null) {
                    throw new FormatException();
                }
                if (fwver.startsWith("1.")) {
                    legacyFelica = true;
                }
            } catch (com.felicanetworks.mfc.x e) {
                throw new FormatException();
            }
        }

        this.context = context;
        this.tagMatchers = tagMatchers;
        this.detectMode = detectMode;
    }

    /**
     * Takes the 16-byte chunk for block i at offset + i * 16 and wraps it by the value block.a()
     * returns: 1 gives RandomData, 2 gives CyclicData, and anything else throws
     * InvalidArgumentException. writeType3 has already checked that every chunk lies inside the
     * array.
     */
    private BlockDataList toBlockDataList(byte[] blockDataSet, int offset, BlockList blocks)
            throws InvalidArgumentException {
        BlockDataList blockDataList = new BlockDataList();
        for (int i = 0; i < blocks.a(); i++) {
            byte[] blockData = new byte[16];
            System.arraycopy(blockDataSet, offset + i * 16, blockData, 0, 16);
            Block block = blocks.a(i);
            if (block.a() == 1) {
                blockDataList.a(new BlockData(block, new RandomData(blockData)));
            } else if (block.a() == 2) {
                blockDataList.a(new BlockData(block, new CyclicData(blockData)));
            } else {
                throw new InvalidArgumentException();
            }
        }
        return blockDataList;
    }

    /**
     * Decodes count block-list elements starting at offset. The low nibble of the first byte
     * indexes services. A high nibble of 0 means a three-byte element with a little-endian 16-bit
     * block number, 0x80 means a two-byte element with an 8-bit number, and any other high nibble
     * is rejected. Example: 0x01 0x34 0x12 gives block 0x1234 of services[1], and 0x80 0x05 gives
     * block 5 of services[0].
     */
    private BlockList buildBlockList(byte[] frame, int offset, int[] services, int count)
            throws InvalidArgumentException {
        BlockList blockList = new BlockList();
        for (int i = 0; i < count; i++) {
            int apos = offset++;
            int baParm = frame[apos];
            int serviceIndex = baParm & 0xf;
            if (serviceIndex >= services.length) {
                throw new InvalidArgumentException();
            }
            int blockNumber = frame[offset++] & 0xff;
            if ((baParm & 0xf0) == 0) {
                blockNumber |= (frame[offset++] & 0xff) << 8;
            } else if ((baParm & 0xf0) != 0x80) {
                throw new InvalidArgumentException();
            }
            blockList.a(new Block(services[serviceIndex], blockNumber));
        }
        return blockList;
    }

    /**
     * Throws AssertionError whether or not JVM assertions are enabled, unlike the assert statement
     * in openMfcAccess, which runs only with -ea.
     */
    void assertState(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    /**
     * Runs one detection pass. If no target refines the plain initial tag, the Felica is
     * inactivated. Otherwise the listener gets the tag, the tag is disconnected after the
     * callback returns, and the listener then gets it again as ready.
     */
    void dispatchTag(TagDetector[] targets) {
        final Type3Tag initialTag = new Type3Tag(new NfcTag(this, null), null, null);
        NfcTag resultTag = detect(initialTag, targets);
        if (resultTag == null || resultTag.equals(initialTag)) {
            try {
                // A failure here is only logged, so the worker loop goes on with its next pass.
                inactivateFelica();
            } catch (CloseException e) {
                DebugLog.debug("MfcNfcTagManager", "ERROR:inactivateFelica:" + e);
            }
        } else {
            NfcListener l = listener;
            if (l != null) {
                l.onTagDetected(resultTag);
            }
            resultTag.disconnect();
            if (l != null) {
                l.onTagReady(resultTag);
            }
        }
    }

    /**
     * The state is set to ACTIVATING before the call so that a callback firing at once is
     * accepted; completion arrives later through ActivateCallback, which openMfcAccess waits for.
     * If the call throws, the state returns to CONNECTED and NfcIoException is thrown.
     */
    private void activateFelica(final String[] camouflageServiceCodes) throws NfcIoException {
        DebugLog.debug("MfcNfcTagManager", "startActivateFelica");
        assertState(state == STATE_CONNECTED);
        setState(STATE_ACTIVATING);

        try {
            DebugLog.debug("MfcNfcTagManager", "activateFelica");
            ActivateCallback callback =
                    new ActivateCallback(this, runGeneration);
            felica.a(camouflageServiceCodes, callback);
        } catch (com.felicanetworks.mfc.x e) {
            DebugLog.error("MfcNfcTagManager", "ERROR:activateFelica:" + e.b() + ":" + e);
            setState(STATE_CONNECTED);
            throw new NfcIoException();
        }
    }

    /**
     * Brings access to OPENED for the services this target needs and returns true, or returns
     * false when the wait for activation is interrupted or ends at or below CONNECTED. Activation
     * is skipped when the codes match cachedServices and the state is already past CONNECTED. If
     * the state is already OPENED, nothing is called at all, so consecutive targets sharing
     * services reuse one open session.
     */
    private boolean openMfcAccess(TagDetector target) throws NfcIoException, TimeoutException,
            RfOnException {
        DebugLog.debug("MfcNfcTagManager", "startMfcAccess");
        assert state == STATE_CONNECTED || state == STATE_ACTIVE || state == STATE_OPENED;
        String[] services = findServiceCodes(target);
        if (services == null) {
            // A target with no matching TagMatcher has no services, and this is reported as a
            // timeout.
            throw new TimeoutException();
        }
        if (!sameServices(services, cachedServices) || state == STATE_CONNECTED) {
            // Stepping down to CONNECTED first keeps activateFelica's precondition true even when
            // a different service set is open.
            inactivateFelica();
            activateFelica(services);
            synchronized (lock) {
                while (state == STATE_ACTIVATING) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        DebugLog.error("MfcNfcTagManager", "interrupted");
                        setState(STATE_CONNECTED);
                        // Restoring the interrupt flag lets the loop condition in DetectRunnable
                        // see it and stop.
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
                // An error callback sets CONNECTED, so any state at or below it means activation
                // failed.
                if (state <= STATE_CONNECTED) {
                    return false;
                }
            }

            cachedServices = services;
            assertState(state == STATE_ACTIVE);
        }

        if (state == STATE_ACTIVE) {
            try {
                // When felica.e() returns true at detectMode 2 or more, access is stepped down and
                // RfOnException is thrown instead of opening.
                if (detectMode >= 2 && felica.e()) {
                    DebugLog.debug("MfcNfcTagManager", "getRFSState:" + "****RF_ON****");
                    inactivateFelica();
                    throw new RfOnException();
                }
            } catch (com.felicanetworks.mfc.x e) {
                DebugLog.error("MfcNfcTagManager", "ERROR:getRFSState:" + e.a() + ":" + e.b());
                inactivateFelica();
                throw new NfcIoException();
            }
            try {
                felica.b();
            } catch (com.felicanetworks.mfc.x e) {
                DebugLog.error("MfcNfcTagManager", "ERROR:open:" + e.a() + ":" + e.b());
                inactivateFelica();
                throw new NfcIoException();
            }
            setState(STATE_OPENED);
            DebugLog.debug("MfcNfcTagManager", "opened");
        }

        assertState(state == STATE_OPENED);
        return true;
    }

    /**
     * A null on either side counts as different, so the first openMfcAccess after inactivation
     * always activates; elements are compared by position, so the same codes in another order also
     * differ.
     */
    private static boolean sameServices(String[] s1, String s2[]) {
        if (s1 == null || s2 == null) {
            return false;
        }

        if (s1.length != s2.length) {
            return false;
        }

        for (int i = 0; i < s1.length; i++) {
            if (!s1[i].equals(s2[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each code is two bytes, low byte first: bytes 0x09 0x10 give 0x1009.
     */
    private int[] parseServiceCodes(byte[] serviceCodeSet, int offset, int count) {
        int[] serviceCodes = new int[count];
        for (int i = 0; i < count; i++) {
            int upperByte = serviceCodeSet[offset + i * 2 + 1] & 0xff;
            serviceCodes[i] = upperByte << 8 | (serviceCodeSet[i * 2 + offset] & 0xff);
        }
        return serviceCodes;
    }

    /**
     * Measures the block list without decoding it: an element is two bytes when the top bit of its
     * first byte is set and three otherwise, and an element that runs past the array end throws.
     * Example: 0x80 0x05 followed by 0x00 0x34 0x12 measures 5.
     */
    private int blockListLength(byte[] blockListElement, int offset, int count)
            throws InvalidArgumentException {
        int baOffset = offset;
        for (int i = 0; i < count; i++) {
            if (baOffset + 2 > blockListElement.length) {
                throw new InvalidArgumentException();
            }
            int baParm = blockListElement[baOffset];
            if ((baParm & 0x80) == 0) {
                if (baOffset + 3 > blockListElement.length) {
                    throw new InvalidArgumentException();
                }
                baOffset += 3;
            } else {
                baOffset += 2;
            }
        }
        return baOffset - offset;
    }

    /**
     * Handles a read frame: byte 0 is the length, byte 1 the command, and bytes 2-9 are copied
     * unchanged into the reply. Byte 10 holds a service count from 1 to 14, followed by two bytes
     * per code, then a block count up to 14 and the block list. The reply is the length, 7, the
     * eight copied bytes, two zero bytes, the block count and 16 bytes per block. Two blocks give
     * 45 bytes and 14 give 237, which still fits the length byte.
     */
    private byte[] readType3(byte[] readData) throws InvalidArgumentException, NfcIoException,
            TimeoutException, TagException {
        DebugLog.debug("MfcNfcTagManager", "readType3");

        if (readData.length < 11) {
            throw new InvalidArgumentException();
        }

        int serviceCount = readData[10] & 0xff;
        // The + 1 makes sure the block-count byte after the service codes exists.
        if (serviceCount < 1 || serviceCount > 14
                || readData.length < 11 + serviceCount * 2 + 1) {
            throw new InvalidArgumentException();
        }

        int[] serviceCodes = parseServiceCodes(readData, 11, serviceCount);
        int blockListOffset = 11 + serviceCount * 2;
        int blockCount = readData[blockListOffset] & 0xff;
        if (blockCount > 14) {
            throw new InvalidArgumentException();
        }
        int blockListLength = blockListLength(readData, blockListOffset + 1, blockCount);
        if (readData.length < blockListOffset + 1 + blockListLength) {
            throw new InvalidArgumentException();
        }

        BlockList blockList = buildBlockList(readData, blockListOffset + 1, serviceCodes,
                blockCount);

        try {
            felica.b(readKey);
            felica.a(dataKey);
            Data[] blockData = felica.a(blockList);

            byte[] result = new byte[1 + 1 + 8 + 2 + 1 + 16 * blockCount];
            result[0] = (byte) result.length;
            result[1] = 7;
            System.arraycopy(readData, 2, result, 2, 8);
            result[10] = 0;
            result[11] = 0;
            result[12] = (byte) blockCount;
            for (int i = 0; i < blockCount; i++) {
                if (blockData[i].a() == 1) {
                    System.arraycopy(((RandomData) blockData[i]).b(), 0, result, 13 + i * 16, 16);
                } else if (blockData[i].a() == 2) {
                    System.arraycopy(((CyclicData) blockData[i]).b(), 0, result, 13 + i * 16, 16);
                } else {
                    throw new NfcIoException();
                }
            }

            return result;
        } catch (com.felicanetworks.mfc.x e) {
            DebugLog.debug("MfcNfcTagManager", "ERROR:read:" + e.a() + ":" + e.b());
            // The value 7 from e.b() becomes TagException and 32 becomes TimeoutException; any
            // other value becomes NfcIoException.
            if (e.b() == 7) {
                throw new TagException();
            } else if (e.b() == 32) {
                throw new TimeoutException();
            } else {
                throw new NfcIoException();
            }
        }
    }

    /**
     * Returns the services of the first matcher whose tag class is the target's own runtime class
     * or one of its supertypes, so earlier matchers win; returns null when none fits.
     */
    private String[] findServiceCodes(TagDetector target) {
        String[] services = null;

        for (int i = 0; i < tagMatchers.length; i++) {
            if (tagMatchers[i].getTagClass().isAssignableFrom(target.getClass())) {
                services = tagMatchers[i].getServices();
                break;
            }
        }

        return services;
    }

    /**
     * Handles a write frame laid out like a read frame, but with at most 10 services and 10
     * blocks, and 16 data bytes per block right after the block list. Example: one service and one
     * two-byte block element need at least 11 + 2 + 1 + 2 + 16 = 32 bytes. The reply is 12 bytes:
     * 12, 9, the eight copied bytes and two zero bytes.
     */
    private byte[] writeType3(byte[] writeData) throws InvalidArgumentException, NfcIoException,
            TimeoutException, TagException {
        DebugLog.debug("MfcNfcTagManager", "writeType3");

        if (writeData.length < 11) {
            throw new InvalidArgumentException();
        }

        int serviceCount = writeData[10] & 0xff;
        if (serviceCount < 1 || serviceCount > 10
                || writeData.length < 11 + serviceCount * 2 + 1) {
            throw new InvalidArgumentException();
        }

        int[] serviceCodes = parseServiceCodes(writeData, 11, serviceCount);
        int blockListOffset = 11 + serviceCount * 2;
        int blockCount = writeData[blockListOffset] & 0xff;
        if (blockCount > 10) {
            throw new InvalidArgumentException();
        }
        int blockListLength = blockListLength(writeData, blockListOffset + 1, blockCount);
        if (writeData.length < blockListOffset + 1 + blockListLength + 16 * blockCount) {
            throw new InvalidArgumentException();
        }

        BlockDataList blockDataList =
                toBlockDataList(writeData, blockListOffset + 1 + blockListLength,
                        buildBlockList(writeData, blockListOffset + 1, serviceCodes, blockCount));

        try {
            felica.b(readKey);
            felica.a(dataKey);
            felica.a(blockDataList);

            byte[] result = new byte[1 + 1 + 8 + 2];
            result[0] = (byte) result.length;
            result[1] = 9;
            System.arraycopy(writeData, 2, result, 2, 8);
            result[10] = 0;
            result[11] = 0;

            return result;
        } catch (com.felicanetworks.mfc.x e) {
            DebugLog.debug("MfcNfcTagManager", "ERROR:write:" + e.a() + ":" + e.b());
            if (e.b() == 7) {
                throw new TagException();
            } else if (e.b() == 32) {
                throw new TimeoutException();
            } else {
                throw new NfcIoException();
            }
        }
    }

    /**
     * A plain volatile write with no notify; callers whose change must wake a waiting thread call
     * lock.notifyAll themselves while holding lock.
     */
    final void setState(int state) {
        DebugLog.debug("MfcNfcTagManager", "**** state:" + state);
        this.state = state;
    }

    /**
     * Steps down one stage at a time: from OPENED it calls felica.c() and becomes ACTIVE, and from
     * ACTIVE it calls felica.a(), clears cachedServices and becomes CONNECTED. CONNECTED is left
     * as it is. A failing call throws NfcIoException, leaving the state at the stage reached, and
     * any other starting state, such as ACTIVATING, fails assertState.
     */
    private void inactivateFelica() throws NfcIoException {
        DebugLog.debug("MfcNfcTagManager", "inactivateFelica");
        if (state == STATE_OPENED) {
            try {
                felica.c();
            } catch (com.felicanetworks.mfc.x e) {
                DebugLog.error("MfcNfcTagManager", "ERROR:close:" + e);
                throw new NfcIoException();
            }
            setState(STATE_ACTIVE);
        }
        if (state == STATE_ACTIVE) {
            try {
                felica.a();
            } catch (com.felicanetworks.mfc.x e) {
                DebugLog.error("MfcNfcTagManager", "ERROR:inactivateFelica:" + e);
                throw new NfcIoException();
            }
            cachedServices = null;
            setState(STATE_CONNECTED);
        }
        assertState(state == STATE_CONNECTED);
    }

    /**
     * Works only on the worker thread and returns null elsewhere. Targets are tried in order; a
     * target is used only when it is non-null, not filtered, and its tag class is the current
     * tag's class or a subclass. A result of exactly the target's tag class is returned. Any other
     * non-null result replaces the current tag for later targets, while no result filters out
     * later targets whose canMatchAfter returns false. A failed open ends the pass with null and
     * reports any CloseException to the listener.
     */
    @Override
    protected NfcTag detect(NfcTag initialTag, TagDetector[] targets) {
        DebugLog.debug("MfcNfcTagManager", "detect");
        NfcTag resultTag = null;

        unknownTag = false;
        if (!Thread.currentThread().equals(thread)) {
            DebugLog.error("MfcNfcTagManager", "ERROR:not worker thread:" + Thread.currentThread().getId() + ":" + thread.getId());
            return resultTag;
        }
        NfcTag currentTag = initialTag;
        boolean[] filtered = new boolean[targets.length];
        for (int i = 0; i < targets.length; i++) {
            if (targets[i] != null && currentTag.getClass().isAssignableFrom(targets[i].getTagClass()) &&
                    !filtered[i]) {
                try {
                    if (!openMfcAccess(targets[i])) {
                        DebugLog.error("MfcNfcTagManager", "ERROR:startMfcAccess");
                        return null;
                    }
                } catch (CloseException e) {
                    DebugLog.debug("MfcNfcTagManager", "Exception:startMfcAccess:" + e);
                    NfcListener l = listener;
                    if (l != null) {
                        l.onError(e);
                    }
                    return null;
                }

                assertState(state == STATE_OPENED);

                resultTag = targets[i].detect(currentTag);
                if (resultTag != null) {
                    DebugLog.debug("MfcNfcTagManager", "Detect:" + resultTag.getClass());
                    if (resultTag.getClass().equals(targets[i].getTagClass())) {
                        return resultTag;
                    }
                    currentTag = resultTag;
                } else {
                    for (int j = i + 1; j < targets.length; j++) {
                        if (targets[j] != null && !targets[j].canMatchAfter(currentTag, targets[i])) {
                            filtered[j] = true;
                        }
                    }
                }
            }
        }

        // Reached only when no target produced its own tag class, after which the method returns
        // null.
        if (unknownTag) {
            DebugLog.debug("MfcNfcTagManager", "unknown tag");
            NfcListener l = listener;
            if (l != null) {
                l.onError(new UnknownTagException());
            }
        }

        return null;
    }

    /**
     * Requires OPENED. felica.c is called only when legacyFelica is false, and the returned
     * Type3Tag wraps the bytes felica.d() gives. Here the value 50 from e.b(), not 32, becomes
     * TimeoutException.
     */
    @Override
    protected Type3Tag selectType3(int systemCode, int requestCode, int poll)
            throws CommunicationException, NfcIoException, TimeoutException, TagException {
        DebugLog.debug("MfcNfcTagManager", "selectType3");
        if (state != STATE_OPENED) {
            throw new CommunicationException();
        }

        try {
            if (!legacyFelica) {
                felica.c(this.systemCode);
            }
            felica.a(1, systemCode);
            byte[] idm = felica.d();

            return new Type3Tag(new NfcTag(this, idm), null, null);
        } catch (com.felicanetworks.mfc.x e) {
            DebugLog.debug("MfcNfcTagManager", "ERROR:select:" + e.a() + ":" + e.b());
            if (e.b() == 7) {
                throw new TagException();
            } else if (e.b() == 50) {
                throw new TimeoutException();
            } else {
                throw new NfcIoException();
            }
        }
    }

    /**
     * Used by the constructor only when checkFwversion is true; because it is protected, a
     * subclass can replace it.
     */
    protected String readFelicaVersion(Context context)
            throws com.felicanetworks.mfc.x {
        return Felica.a(context);
    }

    /**
     * Refuses a one-shot run, which DetectRunnable tears down itself. The worker is interrupted
     * and joined before unbinding so that no dispatchTag pass is still using felica; an interrupt
     * during the join is only logged, and teardown goes on.
     */
    @Override
    public void stopDetect() throws NotStartedException {
        DebugLog.debug("MfcNfcTagManager", "stopDetect");
        if (state < STATE_STARTED || oneShot) {
            DebugLog.debug("MfcNfcTagManager", "ERROR: Not Started");
            throw new NotStartedException();
        }

        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                DebugLog.debug("MfcNfcTagManager", "ERROR:" + e);
            }
            thread = null;
        }
        targets = null;
        listener = null;

        serviceConnection.disconnect();
        setState(STATE_STOPPED);
    }

    @Override
    public void startDetect(TagDetector[] targets, NfcListener listener)
            throws AlreadyStartedException, NfcNoResourcesException {
        startDetect(targets, listener, false);
    }

    /**
     * connect runs synchronously and sets STOPPED when binding is refused, which is reported as
     * NfcNoResourcesException. The worker starts only afterwards and waits while the state is
     * CONNECTING.
     */
    public void startDetect(TagDetector[] targets, NfcListener listener, boolean oneShot)
            throws AlreadyStartedException, NfcNoResourcesException {
        DebugLog.debug("MfcNfcTagManager", "startDetect");
        if (state >= STATE_STARTED) {
            throw new AlreadyStartedException();
        }
        setState(STATE_STARTED);
        this.targets = targets;
        this.listener = listener;
        this.oneShot = oneShot;
        serviceConnection.connect();
        if (state == STATE_STOPPED) {
            throw new NfcNoResourcesException();
        }
        thread = new Thread(detectRunnable);
        thread.start();
    }

    /**
     * Requires OPENED and a frame whose byte 0 equals its length. Byte 1 selects read (0x06) or
     * write (0x08), and any other value throws FormatException. Example: a 32-byte write frame
     * starts 0x20 0x08.
     */
    @Override
    protected byte[] transceiveType3(byte[] inData) throws CommunicationException,
            InvalidArgumentException, NfcIoException, FormatException, TimeoutException,
            TagException {
        DebugLog.debug("MfcNfcTagManager", "transceiveType3");
        if (state != STATE_OPENED) {
            throw new CommunicationException();
        }

        if (inData.length < 2 || (inData[0] & 0xff) != inData.length) {
            throw new InvalidArgumentException();
        }
        byte[] outData;
        if ((inData[1] & 0xff) == 0x06) {
            outData = readType3(inData);
        } else if ((inData[1] & 0xff) == 0x08) {
            outData = writeType3(inData);
        } else {
            throw new FormatException();
        }
        return outData;
    }

    /**
     * Only the worker thread may call it, and only with access at ACTIVE or OPENED; on success it
     * leaves the state at CONNECTED.
     */
    @Override
    protected void disconnectType3() throws CommunicationException, NfcIoException {
        DebugLog.debug("MfcNfcTagManager", "disconnectType3");
        if (!Thread.currentThread().equals(thread)) {
            DebugLog.error("MfcNfcTagManager", "ERROR:not worker thread");
            throw new CommunicationException();
        }
        assertState(state >= STATE_ACTIVE);
        inactivateFelica();
    }
}
