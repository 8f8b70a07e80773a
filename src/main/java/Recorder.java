/*
 * Wraps the MIDP record store in static helpers. Each helper opens a named store, works on it and
 * closes it again, keeping the open handle in the shared recStore field. LoadRecordset and
 * SaveRecordset treat a store as an ordered list of ScoreNum string entries under record IDs 1 to
 * ScoreNum. SaveRecordset gets those IDs by deleting and refilling the store, with writeRecord
 * appending into whichever store recStore holds open. A failed load calls Rebuild to replace the
 * store with an empty one.
 */
import javax.microedition.rms.RecordStore;

// Record Management Class that simplifies record management
class Recorder {

    /**
     * Holds the currently open store between calls; writeRecord depends on it already being open.
     */
    static RecordStore recStore = null;

    // Check if recordset exists
    public static boolean CheckForRecordset(String recS) {
        try {
            // Opening with createIfNecessary false throws when the store is missing, which the
            // catch turns into false; an existing but empty store also gives false.
            recStore = RecordStore.openRecordStore(recS, false); //open if it already exists
            int numRecords = recStore.getNumRecords();
            recStore.closeRecordStore();
            if (numRecords == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Load Recordset
    public static String[] LoadRecordset(String recordsetName, int ScoreNum) {
        String[] rec = new String[ScoreNum];
        try {
            recStore = RecordStore.openRecordStore(recordsetName, true);
            if(recStore.getNumRecords() != 0) {
                // Each entry must fit in 12 bytes, because getRecord throws when a record is
                // longer than the buffer, which sends control to the catch and on to Rebuild.
                byte[] btRec = new byte[12];
                // Record IDs start at 1, so entry i lands in rec[i - 1]. If the store is empty,
                // the array comes back with every slot null.
                for (int i = 1; i <= ScoreNum; i++) {
                    int recLen = recStore.getRecord(i, btRec, 0);
                    rec[i - 1] = new String(btRec, 0, recLen);
                }
            }
            recStore.closeRecordStore();
        } catch (Exception ae) {
            System.err.println(ae.toString());
            // The store is deleted and recreated empty, so the next load finds zero records and
            // returns an all-null array.
            Rebuild(recordsetName, recStore);
        }
        return rec;
    }


    // Rebuild ( Delete Corrupted Recordset to repair it )
    private static void Rebuild(String recordsetName, RecordStore recordstore) {
        try {
            // The store must be closed before deleteRecordStore can remove it.
            recordstore.closeRecordStore();
            RecordStore.deleteRecordStore(recordsetName);

            recordstore = RecordStore.openRecordStore(recordsetName, true);
            recordstore.closeRecordStore();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    //Save Recordset
    public static void SaveRecordset(String[] recS, String recordsetName, int ScoreNum) {
        try {
            //Delete Old Recordset
            RecordStore.deleteRecordStore(recordsetName);

            // Recreating the store after the delete restarts record IDs at 1, matching the IDs
            // that LoadRecordset reads.
            recStore = RecordStore.openRecordStore(recordsetName, true);
            //Save Entries
            for (int i = 0; i < ScoreNum; i++) {
                // recS must hold at least ScoreNum entries.
                String recd = recS[i];
                writeRecord(recd);
            }
            recStore.closeRecordStore();
        } catch (Exception ae) {
            System.err.println(ae.toString());
        }
    }

    //Set A record
    public static void SetRecord(String rs, String rcd) {
        try {
            recStore = RecordStore.openRecordStore(rs, false); //open if it already exists
            byte data[] = rcd.getBytes();
            try {
                // Overwrites record ID 2 in place; the store must already exist and contain that
                // record, or the exception is only printed.
                recStore.setRecord(2, data, 0, data.length);
            } finally {
                recStore.closeRecordStore();
            }
        } catch (final Exception e) {
            System.err.println(e.toString());
        }
    }

    //Write Record
    public static void writeRecord(String rcd) {
        // Must be called while recStore is open, as in the loop of SaveRecordset; entries receive
        // IDs in call order.
        byte[] data = rcd.getBytes();
        try {
            recStore.addRecord(data, 0, data.length);
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }
}
