package com.telletix.licensing.gen3.entity;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class NodeLock {
    private final String nodeLock;

    public static NodeLock getInstance(String node) {
        return new NodeLock(node);
    }

    public static NodeLock getUnlocked(){
        return new NodeLock(null);
    }


    private NodeLock(String node) {
        this.nodeLock = node;
    }

    public boolean isUnlocked(){
        return this.nodeLock == null;
    }

    public byte[] toNodeLock(){
        if(this.isUnlocked()){
            throw new IllegalStateException("The node lock cannot be unlocked");
        }

        try {
            CRC32 crc = new CRC32();

            crc.update(this.nodeLock.getBytes("UTF-8"));
            byte[] nodeLock = new byte[4];
            long value = crc.getValue();
            nodeLock[0] = (byte)(value & 0xFF);
            value >>>= 4;
            nodeLock[1] = (byte)(value & 0xFF);
            value >>>= 4;
            nodeLock[2] = (byte)(value & 0xFF);
            value >>>= 4;
            nodeLock[3] = (byte)(value & 0xFF);
            return nodeLock;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 encoding is not supported");
        }
    }

    public String getNode(){
        return nodeLock;
    }

}
