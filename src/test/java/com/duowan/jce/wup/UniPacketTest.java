/*
 * Checks UniPacket and the Jce streams. A SecretListRsp must survive encode and decode under both
 * packet versions. A reader must step over fields it does not know. Integer reads must accept
 * stored longs and reject other kinds. Each test writes with JceOutputStream and reads back with
 * JceInputStream, then asserts on the values.
 */
package com.duowan.jce.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.duowan.QUAN.IdRange;
import com.duowan.QUAN.SecretInfo;
import com.duowan.QUAN.SecretListRsp;
import com.duowan.taf.jce.JceDecodeException;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class UniPacketTest {

    /**
     * userId is above Integer.MAX_VALUE, so the round trip must keep all of the long's bits.
     */
    private static SecretInfo secret(long id, String content) {
        SecretInfo s = new SecretInfo();
        s.secretId = id;
        s.userId = 70000000000L;
        s.content = content;
        s.favor = true;
        s.read = false;
        return s;
    }

    @Test
    public void responseRoundTripsThroughEitherVersion() {
        SecretListRsp rsp = new SecretListRsp();
        rsp.status = 0;
        rsp.nextBeginId = -1;
        rsp.secrets = new ArrayList(Arrays.asList(secret(1, "first"), secret(300, "second")));
        rsp.friendCount = 3;
        // Only the writer's version flag changes; the reader is built with no argument, so decode
        // has to accept both forms.
        for (boolean version3 : new boolean[] { false, true }) {
            UniPacket out = new UniPacket(version3);
            out.setServantName("QUAN");
            out.setFuncName("getSecretList");
            out.put("tRsp", rsp);

            UniPacket in = new UniPacket();
            in.decode(out.encode());
            assertEquals("getSecretList", in.getFuncName());
            assertTrue(in.containsKey("tRsp"));
            SecretListRsp back = in.get("tRsp", new SecretListRsp());
            assertEquals(rsp.toString(), back.toString());
            // A second get into a fresh object checks equals as well as toString, and that the key
            // can be read more than once.
            assertEquals(rsp, in.get("tRsp", new SecretListRsp()));
            assertNull(in.get("tReq", new SecretListRsp()));
        }
    }

    @Test
    public void unknownFieldsAreSkipped() {
        // After the fields written by SecretInfo come a 300-character string, a struct, a map and
        // a byte array at tags 17 to 20, then another head and an int at tag 1. Reading the
        // SecretInfo must pass over the extra fields so that the int is still found.
        JceOutputStream os = new JceOutputStream();
        os.writeHead((byte) 10, 0);
        secret(5, "known").writeTo(os);
        char[] longText = new char[300];
        Arrays.fill(longText, 'x');
        os.writeString(new String(longText), 17);
        os.writeStruct(new IdRange(1, 2), 18);
        os.writeMap(Collections.singletonMap("k", 1), 19);
        os.writeByteArray(new byte[] { 1, 2 }, 20);
        os.writeHead((byte) 11, 0);
        os.writeInt(7, 1);

        JceInputStream is = new JceInputStream(JceUtil.toByteArray(os.getBuffer()));
        SecretInfo back = (SecretInfo) is.read(new SecretInfo(), 0, true);
        assertEquals("known", back.content);
        // Tag 0 is not next, so the optional read returns its default 9 and leaves the int at tag
        // 1 for the next read.
        assertEquals(9, is.read(9, 0, false));
        assertEquals(7, is.read(0, 1, true));
    }

    @Test
    public void smallerIntegersWidenAndOtherTypesFail() {
        JceOutputStream os = new JceOutputStream();
        os.writeLong(5L, 0);
        os.writeLong(0L, 1);
        os.writeString("s", 2);
        JceInputStream is = new JceInputStream(JceUtil.toByteArray(os.getBuffer()));
        assertEquals(5L, is.read(-1L, 0, true));
        assertEquals(0L, is.read(-1L, 1, true));
        try {
            // Reading an int where tag 2 holds a string must throw JceDecodeException; fail() runs
            // only if it does not.
            is.read(0, 2, true);
            fail();
        } catch (JceDecodeException expected) {
        }
    }
}
