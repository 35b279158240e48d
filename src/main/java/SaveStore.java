/*
 * Stores the game's progress in a MIDP record store, reading and updating record 1. saveGameData
 * packs eight ints in a fixed order into one record, and loadGameData reads them back in the same
 * order into an eight-entry array. hasRecordStore checks for the store by name without opening it.
 * writeRecord and readRecord apply the same update-or-add and read of record 1 to raw bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveStore {
  /**
   * Tries to overwrite record 1 first. When that ID does not exist, InvalidRecordIDException sends
   * it to the add path. Other RMS failures are rethrown as RecordStoreException, with the store
   * name and the cause's text in the message.
   */
  public static void writeRecord(byte data[], String rmsName) throws RecordStoreException {
    RecordStore rms = null;
    // Update the first record, add it if it does not exist yet
    try {
      // Passing true creates a missing store, so a new store reaches setRecord with no records and
      // takes the InvalidRecordIDException path.
      rms = RecordStore.openRecordStore(rmsName, true);
      rms.setRecord(1, data, 0, data.length);
      rms.closeRecordStore();
      return;
    } catch(InvalidRecordIDException invalidRecordIDException) {
      try {
        rms = RecordStore.openRecordStore(rmsName, true);
        // In a new, empty store the first added record gets ID 1, so later saves update it through
        // setRecord.
        rms.addRecord(data, 0, data.length);
        rms.closeRecordStore();
      } catch(RecordStoreFullException rsfe) {
        throw (new RecordStoreException("RecordStore full trying to save " + rmsName + "\n\n" + rsfe
            .toString()));
      } catch(RecordStoreNotFoundException rsnfe) {
        throw (new RecordStoreException("RecordStore not found trying to save " + rmsName + "\n\n" + rsnfe
            .toString()));
      } catch(RecordStoreNotOpenException rsnoe) {
        throw (new RecordStoreException("RecordStore not open trying to save " + rmsName + "\n\n" + rsnoe
            .toString()));
      } finally {
        // Runs whether the add succeeded or threw, so the store is closed before any rethrown
        // error leaves.
        try {
          rms.closeRecordStore();
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      return;
    } catch(RecordStoreFullException rsfe) {
      // the store opened above is closed before the error goes on
      try {
        rms.closeRecordStore();
      } catch(Exception e) { }
      throw (new RecordStoreException("RecordStore full trying to update " + rmsName + "\n\n" + rsfe
          .toString()));
    } catch(RecordStoreNotFoundException rsnfe) {
      throw (new RecordStoreException("RecordStore not found trying to update " + rmsName + "\n\n" + rsnfe
          .toString()));
    } catch(RecordStoreNotOpenException rsnoe) {
      throw (new RecordStoreException("RecordStore not open trying to update " + rmsName + "\n\n" + rsnoe
          .toString()));
    } catch(RecordStoreException rse) {
      // any other failure of the update also closes the store before the error goes on
      try {
        rms.closeRecordStore();
      } catch(Exception e) { }
      throw rse;
    }
  }

  // helper function to save level data
  public static void saveGameData(int level, int score, int lives, int health, int ammo,
      int foundKnight, int maxLevel, int canResume, String rmsName) {
    RecordStore rms = null;
    byte[] data = null;
    // DataOutputStream writes each int as four big-endian bytes, so the eight values make a
    // 32-byte record.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    // first try to write to bytearrayoutputstream
    try {
      // This write order is the record layout. loadGameData reads it back in the same order, and
      // Icarus.loadGame maps entries 0 to 7 to level, score, lives, health, ammo, foundKnight,
      // maxLevel and canResume.
      dos.writeInt(level);
      dos.writeInt(score);
      dos.writeInt(lives);
      dos.writeInt(health);
      dos.writeInt(ammo);
      dos.writeInt(foundKnight);
      dos.writeInt(maxLevel);
      dos.writeInt(canResume);
      data = bos.toByteArray();
    } catch(Exception e) {
      data = null;
    }
    // A failed serialisation leaves data null, and the store is not touched.
    if(data != null) {
      try {
        rms = RecordStore.openRecordStore(rmsName, true);
        // An existing record 1 is overwritten; an empty store gets its first record added instead.
        if(rms.getNumRecords() > 0) {
          rms.setRecord(1, data, 0, data.length);
        } else {
          rms.addRecord(data, 0, data.length);
        }
        rms.closeRecordStore();
      } catch(Exception e) {
        try {
          rms.closeRecordStore();
        } catch(Exception e2) {}
      }
    }
  }

  public static int[] loadGameData(String rmsName) throws RecordStoreException {
    byte[] recData = null;
    int[] gameData = new int[8];
    RecordStore rms = null;
    try {
      rms = RecordStore.openRecordStore(rmsName, true);
      System.out.println(rms);
      // recData stays null when the store has no records.
      if(rms.getNumRecords() > 0) {
        recData = rms.getRecord(1);
      }
      System.out.println(recData);
      rms.closeRecordStore();
    } catch(RecordStoreException rse) {
      // rms is null when opening failed; then the open's own exception is thrown.
      try {
        if(rms != null) rms.closeRecordStore();
      } catch(RecordStoreException rsex) {
        throw rsex;
      }
      throw rse;
    }
    // read the values back from the record
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(recData));
    // Each readInt consumes four bytes. If the record is short, the exception is caught and the
    // remaining entries keep their default 0; for example, a 20-byte record fills entries 0 to 4
    // and leaves 5 to 7 at 0.
    try {
      gameData[0] = dis.readInt();
      gameData[1] = dis.readInt();
      gameData[2] = dis.readInt();
      gameData[3] = dis.readInt();
      gameData[4] = dis.readInt();
      gameData[5] = dis.readInt();
      gameData[6] = dis.readInt();
      gameData[7] = dis.readInt();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return gameData;
  }

  public static byte[] readRecord(String rmsName) throws RecordStoreException {
    byte recData[] = null;
    RecordStore rms = null;
    try {
      rms = RecordStore.openRecordStore(rmsName, true);
      if(rms.getNumRecords() > 0) {
        // Returns the raw bytes of record 1, or null when the store exists but has no records.
        recData = rms.getRecord(1);
      }
      rms.closeRecordStore();
      return (recData);
    } catch(RecordStoreException rse) {
      // rms is null when opening failed; then the open's own exception is thrown.
      try {
        if(rms != null) rms.closeRecordStore();
      } catch(RecordStoreException rsex) {
        throw rsex;
      }
      throw rse;
    }
  }

  public static boolean hasRecordStore(final String rms) {
    String[] rmsNames = RecordStore.listRecordStores();
    // listRecordStores returns null when the MIDlet suite owns no record stores.
    if(rmsNames == null) {
      return false;
    }
    // Names are compared exactly and case-sensitively. Nothing is opened here, so unlike the other
    // methods this check never creates a store.
    for(int i = 0; i < rmsNames.length; ++i) {
      if(rmsNames[i].equals(rms)) {
        return true;
      }
    }
    return false;
  }
}
