/*
 * Runs MfcTagManager against the in-memory Felica service bound through Robolectric and checks
 * what it reports for cards held in memory. Each test puts a card in the field, starts detection
 * with the shared listener, then calls next(), which idles the main looper until the listener has
 * queued a ready tag or a CloseException. The events queue and the detected field are the state
 * the listener shares with the tests. bindFelica empties the field and binds a fresh service
 * before each test, and stop ends detection unless the test already has.
 */
package com.draratro.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.draratro.nfc.exception.CloseException;
import com.draratro.nfc.exception.UnknownTagException;
import com.draratro.nfc.pedometer.Pedometer;
import com.draratro.nfc.pedometer.PedometerData;
import com.felicanetworks.mfc.Felica;

import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The detection rules of the tag library over the FeliCa stand-in: the Type 3 attribute block,
 * reads longer than one request may take, and the health-device record layout.
 */
@RunWith(RobolectricTestRunner.class)
public class MfcTagManagerTest {
    private static final byte[] IDM = {1, 2, 3, 4, 5, 6, 7, 8};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ready tags and errors in arrival order; next() takes one at a time, so a test expecting
     * several results must clear it between them.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private NfcTag detected;
    private MfcTagManager manager;

    private final NfcListener listener = new NfcListener() {
        @Override public void onStarted() {
        }

        @Override public void onStopped() {
        }

        @Override public void onError(CloseException e) {
            events.add(e);
        }

        @Override public void onTagDetected(NfcTag tag) {
            detected = tag;
        }

        @Override public void onTagReady(NfcTag tag) {
            events.add(tag);
        }
    };

    @Before
    public void bindFelica() throws Exception {
        // Felica's field is static and outlives a test, so a card left from one test would
        // otherwise be found in the next.
        Felica.remove();
        Felica felica = Robolectric.setupService(Felica.class);
        // Makes a bindService call with an Intent for Felica connect to this service instance's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, Felica.class), new ComponentName(app, Felica.class),
                felica.onBind(null));
        String[] permits = {"permit"};
        manager = new MfcTagManager(app, new TagMatcher[] {
            new TagMatcher(NfcTypeOne.class, permits), new TagMatcher(NfcTypeTwo.class, permits)
        }, 1);
        manager.setPollingInterval(50);
    }

    @After
    public void stop() throws Exception {
        // The bad-attribute test ends with detection already stopped, and this check skips a
        // second stopDetect then.
        if (manager.state != MfcTagManager.STATE_STOPPED) {
            manager.stopDetect();
        }
    }

    @Test
    public void ndefMessageLongerThanOneReadIsReadWholeAndHandedOnOnceDisconnected()
            throws Exception {
        byte[] message = new byte[300];
        for (int i = 0; i < message.length; i++) {
            // The cast wraps after 127, so each byte is its index mod 256; a block read twice,
            // skipped or out of order changes the array and fails the first assertion.
            message[i] = (byte) i;
        }
        // The tag says it reads 15 blocks at once; the manager takes 14 at most.
        put(0x12FC, 0x000B, attribute(15, message.length), message);

        // 300 bytes round up to 19 data blocks after block 0, so under the 14-block limit they
        // take at least two reads.
        NdefType3Tag tag = (NdefType3Tag) next();

        assertArrayEquals(message, tag.getBytes());
        assertArrayEquals(IDM, tag.getId());
        // The tag given to onTagDetected must be the very object later handed on as ready.
        assertSame(detected, tag);
        assertNull(tag.getTagManager());
    }

    @Test
    public void typeThreeTagWithBadAttributeBlockIsUnknown() throws Exception {
        byte[] badChecksum = attribute(4, 16);
        // Raising only the low checksum byte leaves every field valid but the sum.
        badChecksum[15]++;
        byte[] badVersion = attribute(4, 16);
        // Version 2.0 adds 0x10 to the sum of bytes 0-13: for attribute(4, 16) that sum goes from
        // 0x27 to 0x37 with no carry into byte 14, so the checksum still matches and only the
        // version is wrong.
        badVersion[0] = 0x20;
        badVersion[15] += 0x10;
        // 40 bytes announced, 16 held.
        byte[] tooLong = attribute(4, 40);
        // Stopping and clearing after each head lets the next put restart detection and keeps the
        // earlier error out of next().
        for (byte[] head : new byte[][] {badChecksum, badVersion, tooLong}) {
            put(0x12FC, 0x000B, head, new byte[16]);

            assertEquals(UnknownTagException.class, next().getClass());
            manager.stopDetect();
            events.clear();
        }
    }

    @Test
    public void pedometerRecordsPastOneReadAreAllParsed() throws Exception {
        // The asserts imply this record layout, big-endian: year at 0-1, month counted from 1 at
        // 2, day at 3, steps at 4-7, walking time at 8-9, distance at 10-13, calories at 14-15.
        byte[] records = new byte[20 * 16];
        for (int i = 0; i < 20; i++) {
            int r = i * 16;
            records[r] = 0x07;
            records[r + 1] = (byte) 0xE8;
            records[r + 2] = 5;
            // For the last record, i = 19, the day is 20 and the steps are 0x01 followed by 0, 0,
            // 19, which is 0x01000013.
            records[r + 3] = (byte) (i + 1);
            records[r + 4] = 0x01;
            records[r + 7] = (byte) i;
            records[r + 9] = 60;
            records[r + 11] = 0x10;
            // (byte) 200 is negative as a signed byte, so getCalories giving 200 shows the value
            // is read unsigned.
            records[r + 15] = (byte) 200;
        }
        // Byte 1 of block 0 equals the record count in both pedometer tests. Service 0x000B has
        // attribute 0x0B, which Block.a() maps to a random service, so the reads return
        // RandomData.
        put(0x88B4, 0x000B, new byte[] {2, 20}, records);

        PedometerData[] data = ((Pedometer) next()).getData();

        assertEquals(20, data.length);
        PedometerData last = data[19];
        Calendar date = last.getDate();
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, date.get(Calendar.MONTH));
        assertEquals(20, date.get(Calendar.DATE));
        assertEquals(0x01000013, last.getSteps());
        assertEquals(60, last.getWalkingTime());
        assertEquals(0x00100000, last.getDistance());
        assertEquals(200, last.getCalories());
    }

    @Test
    public void emptyTargetSlotIsPassedOverAfterADetectorFindsNothing() throws Exception {
        byte[] record = {0x07, (byte) 0xE8, 5, 1, 0x01, 0, 0, 0, 0, 60, 0, 0x10, 0, 0, 0, (byte) 200};
        Felica.put(new Felica.Card(IDM).system(0x88B4).service(0x000B,
                new byte[] {2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, record));
        // The null slot sits between a detector that finds nothing on this card and the pedometer
        // detector; getting one record back shows detection moved past both.
        manager.startDetect(new TagDetector[] {
            new NfcTypeOne(), null, new NfcTypeTwo(NfcTypeTwo.KIND_PEDOMETER)
        }, listener);

        assertEquals(1, ((Pedometer) next()).getData().length);
    }

    private void startDetect() throws Exception {
        // The tests that use put rely on this list to detect both the 0x12FC and the 0x88B4 card.
        manager.startDetect(TagDetectors.concat(TagDetectors.defaultDetectors(),
                new TagDetector[] {new NfcTypeTwo()}), listener);
    }

    /**
     * Puts in the field a card whose one system holds the service: head in block 0, then data in
     * the blocks after it, and starts the detection.
     */
    private void put(int systemCode, int serviceCode, byte[] head, byte[] data) throws Exception {
        // Block 0 comes first, then the data rounded up to whole blocks: 300 bytes give 1 + 315 /
        // 16 = 20 blocks, and empty data gives block 0 alone. head must fit in 16 bytes, or the
        // arraycopy throws.
        byte[][] blocks = new byte[1 + (data.length + 15) / 16][16];
        System.arraycopy(head, 0, blocks[0], 0, head.length);
        for (int i = 0; i < data.length; i++) {
            blocks[1 + i / 16][i % 16] = data[i];
        }
        Felica.put(new Felica.Card(IDM).system(systemCode).service(serviceCode, blocks));
        // A put while detection runs only swaps the card in the field; detection is started only
        // from the stopped state.
        if (manager.state == MfcTagManager.STATE_STOPPED) {
            startDetect();
        }
    }

    private Object next() throws Exception {
        // Up to 1000 rounds of 10 ms waits, about ten seconds in all, before failing. Idling each
        // round runs callbacks posted to the main looper, which would otherwise stay queued.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object event = events.poll(10, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        throw new AssertionError("no tag and no error");
    }

    /**
     * An NFC Forum Type 3 attribute block with its checksum.
     */
    private static byte[] attribute(int blocksPerRead, int length) {
        // The bytes follow the NFC Forum Type 3 attribute layout: version 1.0 at 0, blocks per
        // read at 1, blocks per write at 2, block count at 3-4 with only the low byte set,
        // read/write flag at 10, and the 24-bit data length at 11-13.
        byte[] b = new byte[16];
        b[0] = 0x10;
        b[1] = (byte) blocksPerRead;
        b[2] = 1;
        b[4] = (byte) ((length + 15) / 16);
        b[10] = 1;
        b[11] = (byte) (length >> 16);
        b[12] = (byte) (length >> 8);
        b[13] = (byte) length;
        // The checksum is the sum of bytes 0-13, stored big-endian in 14-15. For example,
        // attribute(4, 16) sums 0x10+4+1+1+1+16 = 0x27, giving b[14] = 0 and b[15] = 0x27.
        int sum = 0;
        for (int i = 0; i < 14; i++) {
            sum += b[i] & 0xff;
        }
        b[14] = (byte) (sum >> 8);
        b[15] = (byte) sum;
        return b;
    }
}
