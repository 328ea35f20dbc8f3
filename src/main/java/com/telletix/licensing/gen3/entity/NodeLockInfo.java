/*
 * Holds the 48-byte node-lock block read from a license and decides whether it matches a given
 * machine. getInstance picks the decryption provider from the license version: TripleDesProvider
 * above version 1, RijndaelProvider for version 1 and below. getNodeLockStatus passes the block
 * and the machine's node ID to that provider, then compares the decrypted bytes with the machine
 * ID. isUnlocked reports whether every byte of the block is zero.
 */
package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.crypto.api.DecryptionException;
import com.telletix.licensing.gen3.crypto.api.IDecryptionProvider;
import com.telletix.licensing.gen3.crypto.impl.RijndaelProvider;
import com.telletix.licensing.gen3.crypto.impl.TripleDesProvider;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NodeLockInfo {

	private static final Logger LOG = LoggerFactory.getLogger(NodeLockInfo.class);

	public static final int NODE_LOCK_INFO_LENGTH = 48;
	private static final String ERR_NULL_ARGUMENT = "The node lock info cannot be null";
	private static final String ERR_ILLEGAL_ARGUMENT = "The node lock has to have 48 bytes";

	/**
	 * A null block or a length other than 48 throws IllegalArgumentException. For example,
	 * licenseVersion 2 selects Triple DES and licenseVersion 1 selects Rijndael.
	 */
	public static NodeLockInfo getInstance(final byte[] nodeLockInfo, final int licenseVersion) {
		if (nodeLockInfo == null) {
			throw new IllegalArgumentException(ERR_NULL_ARGUMENT);
		}
		if (nodeLockInfo.length != NODE_LOCK_INFO_LENGTH) {
			throw new IllegalArgumentException(ERR_ILLEGAL_ARGUMENT);
		}
		final IDecryptionProvider decryptionProvider;
		if (licenseVersion > 1) {
			decryptionProvider = TripleDesProvider.getInstance();
		} else {
			decryptionProvider = RijndaelProvider.getInstance();
		}
		return new NodeLockInfo(nodeLockInfo, decryptionProvider);
	}

	private final byte[] _nodeLockInfo;
	private final IDecryptionProvider _decryptionProvider;

	private NodeLockInfo(final byte[] nodeLockInfo, final IDecryptionProvider decryptionProvider) {
		assert nodeLockInfo != null;
		assert nodeLockInfo.length == NODE_LOCK_INFO_LENGTH;
		_nodeLockInfo = Arrays.copyOf(nodeLockInfo, nodeLockInfo.length);
		_decryptionProvider = decryptionProvider;
	}

	/**
	 * Decryption failures and decrypted results that are not exactly 48 bytes are logged and give
	 * INVALID. MATCHING requires the decrypted bytes to equal the machine's node ID byte for byte.
	 * This method never returns UNKNOWN.
	 */
	public NodeLockStatus getNodeLockStatus(final UniqueMachineId machineId) {
	    
		try {
			final byte[] decryptedNodeId = _decryptionProvider.decrypt(getNodeLockInfo(), machineId.getNodeId());
			if(isUnlocked()){
			    return NodeLockStatus.UNLOCKED;
			}
			if (!UniqueMachineId.isValid(decryptedNodeId)) {
				throw new IOException(UniqueMachineId.toInvalidMessage(decryptedNodeId));
			}
			final UniqueMachineId newMachineId = UniqueMachineId.getInstance(decryptedNodeId);
			return machineId.equals(newMachineId) ? NodeLockStatus.MATCHING : NodeLockStatus.INVALID;
		} catch (final DecryptionException e) {
			LOG.error("Decription of node lock ID failed. The node lock ID is " + toString(), e);
		} catch (final IOException e) {
			LOG.error("Decripted node lock ID is invalid. The node lock ID is " + toString(), e);
		}
		return NodeLockStatus.INVALID;
	}

	/**
	 * Scanning stops at the first nonzero byte; the block is unlocked only if all 48 bytes are
	 * zero.
	 */
	public boolean isUnlocked() {
	    boolean zeros = true;
	    for(byte b: getNodeLockInfo()){
	        if(b != 0){
	            zeros = false;
	            break;
	        }
	    }
	    return zeros;
    }

	public byte[] getNodeLockInfo() {
		return Arrays.copyOf(_nodeLockInfo, _nodeLockInfo.length);
	}

	@Override
	public String toString() {
		return "NodeLockInfo [_nodeLockInfo=" + Arrays.toString(_nodeLockInfo) + ", _decryptionProvider="
				+ _decryptionProvider + "]";
	}
}
