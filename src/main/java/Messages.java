//this is the class that holds the messages that are used by the windows stripped server
public class Messages {

    /*
     * Messages for windows stripped server
     */
    static byte[] lbsGetHighScoresRequest(char opt, char gameType, byte[] userID) {
        // Lays out 53 bytes: header at 0–1, opcode at 2–3, a fixed 8-byte block at 4–11, the game
        // byte at 12, zeros up to 19, the 32-byte user ID at 20–51 and opt at 52. userID must hold
        // at least 32 bytes or arraycopy throws.
        final byte data[] = new byte[4 + 4 + 4 + 8 + 32 + 1];
        // HEADER ( 2 BYTES )
        data[0] = (byte) 0x01;
        data[1] = (byte) 0x54;
        //
        // LOBBY OPCODE
        data[2] = (byte) 0x54;
        data[3] = (byte) 0x54;
        // GAME ( 8 BYTES )
        data[4] = (byte) 0x4D;
        data[5] = (byte) 0x45;
        data[6] = (byte) 0x54;
        data[7] = (byte) 0x45;
        data[8] = (byte) 0x4D;
        data[9] = (byte) 0x55;
        data[10] = (byte) 0x4C;
        data[11] = (byte) 0x54;
        //
        //-------------------
        switch (gameType) {
            case 0: {
                data[12] = (byte) 0x31; // 45s
                break;
            }
            case 1: {
                data[12] = (byte) 0x32; // 01:30
                break;
            }
            case 2: {
                data[12] = (byte) 0x33; // 03:00
                break;
            }
            case 3: {
                // New byte arrays start at zero, so a gameType outside 0 to 3 leaves byte 12 as 0,
                // the same as this case.
                data[12] = (byte) 0x00;
                break;
            }
        }
        //------------------------
        for (int i = 13; i < 20; i++) {
            data[i] = (byte) 0x00;
        }//------------------------
        //
        //AUTHEN ID ( 32 BYTES )
        System.arraycopy(userID, 0, data, 20, 32);
        //
        data[52] = (byte) (opt);
        //
        // request has been formatted, return it
        return data;
    }

    static byte[] gwReportScore(byte[] score) {
        // Builds 72 bytes, of which only the header and the two score bytes at 4–5 are non-zero;
        // score needs at least two bytes.
        final byte data[] = new byte[4 + 4 + 32 + 32];
        //
        // HEADER ( 2 BYTES )
        data[0] = (byte) 0x41;
        data[1] = (byte) 0x86;
        //
        // Null pad bytes
        data[2] = (byte) 0x00;
        data[3] = (byte) 0x00;
        //
        // Swapped low and high score bytes to be sent
        data[4] = score[1];
        // Example: score {0x12, 0x34} is sent as 0x34 then 0x12.
        data[5] = score[0];
        data[6] = 0x00;
        data[7] = 0x00;
        final int len = data.length;
        for (int i = 8; i < len; i++) {
            data[i] = (byte) 0x00;
        }
        return data;
    }

    static byte[] disconnectMe() {
        // 'A' is 0x41, the same first byte used in the other gateway message headers.
        byte[] data = new byte[2];
        data[0] = 'A';
        data[1] = 0x02;
        return data;
    }

    static byte[] lobbyScoreReport(byte[] userID, int score) {
        // Builds 88 bytes: header and opcode at 0–3, the first 16 bytes of userID at 4–19, the
        // score at 20–23 lowest byte first, and zeros to the end.
        final byte data[] = new byte[4 + 16 + 4 + 64];
        int tempScore = 0;
        //
        // HEADER ( 2 BYTES )
        data[0] = (byte) 0x01;
        data[1] = (byte) 0x50;
        //
        // LOBBY OP CODE
        data[2] = (byte) 0x01;
        data[3] = (byte) 0x50;

        // Authen ID (Auth_Token)
        for (int i = 4; i < 20; i++) {
            // userID needs at least 16 bytes; only those are copied, unlike the 32 bytes copied by
            // the lobby requests.
            data[i] = userID[i - 4];
        }

        // Score now
        tempScore = score % 256;
        // Worked example: score 300 gives 300 % 256 = 44 at byte 20, 300 >> 8 = 1 at byte 21, and
        // 0 at bytes 22 and 23.
        data[20] = (byte) tempScore;
        // shift over one byte
        score = score >> 8;
        data[21] = (byte) score;
        // shift over one byte
        score = score >> 8;
        data[22] = (byte) score;
        // shift over one byte
        score = score >> 8;
        data[23] = (byte) score;

        final int len = data.length;
        for (int i = 24; i < len; i++) {
            data[i] = (byte) 0x00;
        }
        return data;
    }

    static byte[] getGatewayConnectionRequest(byte[] GID, byte[] GAuthenT) {
        // Builds 26 bytes: the 6-byte global ID at 4–9 and the 16-byte token at 10–25; shorter
        // arrays make arraycopy throw.
        final byte data[] = new byte[4 + 6 + 16];
        // HEADER ( 2 BYTES )
        data[0] = (byte) 0x41;
        data[1] = (byte) 0x00;
        //
        // GATEWAY OP CODE
        data[2] = (byte) 0x41;
        data[3] = (byte) 0x00;
        //
        // GlobalID
        System.arraycopy(GID, 0, data, 4, 6);
        //
        // AuthenToken
        System.arraycopy(GAuthenT, 0, data, 10, 16);
        // request has been formatted, send it
        return data;
    }

    static byte[] getClientSubscribe(byte[] eventIDbytes) {
        // Six bytes: the repeated header and opcode, then the two event ID bytes in the order
        // given.
        final byte data[] = new byte[4 + 2];
        // HEADER ( 2 BYTES )
        data[0] = (byte) 0x41;
        data[1] = (byte) 0x5C;
        //
        // GATEWAY OP CODE
        data[2] = (byte) 0x41;
        data[3] = (byte) 0x5C;
        //
        // Copy Event ID
        data[4] = eventIDbytes[0];
        data[5] = eventIDbytes[1];
        // Prints the two event bytes as signed numbers, so 0xFF shows as -1.
        System.out.println(eventIDbytes[0] + "," + eventIDbytes[1]);
        return data;
    }

    static byte[] resumeConnection(byte[] GAuthenT) {
        // Twenty bytes: header, opcode, then the first 16 token bytes at 4–19; GAuthenT needs at
        // least 16 bytes.
        final byte data[] = new byte[4 + 16];
        // HEADER ( 2 BYTES )
        data[0] = (byte) 0x41;
        data[1] = (byte) 0x04;
        //
        // GATEWAY OP CODE
        data[2] = (byte) 0x41;
        data[3] = (byte) 0x04;
        //
        // Copy Authen Token
        for (int i = 0; i < 16; i++) {
            data[i + 4] = GAuthenT[i];
        }
        return data;
    }

    static byte[] sendStreamObject(int eventID) {
        final byte data[] = new byte[4 + 3];
        // HEADER ( 2 BYTES )
        data[0] = (byte) 0x41;
        data[1] = (byte) 0x1A;
        //
        // GATEWAY OP CODE
        data[2] = (byte) 0x00;
        data[3] = (byte) 0x00;
        //
        data[4] = 0x00;
        // Bytes 4–5 hold 1 here and 2 in sendStreamObjectInt, matching how many event bytes
        // follow.
        data[5] = 0x01;
        // The cast keeps only the low 8 bits, so eventID 300 is sent as 44.
        data[6] = (byte) eventID;
        return data;
    }

    static byte[] sendStreamObjectInt(byte[] eventID) {
        final byte data[] = new byte[4 + 4];
        // HEADER ( 2 BYTES )
        data[0] = (byte) 0x41;
        data[1] = (byte) 0x1A;
        //
        // GATEWAY OP CODE
        data[2] = (byte) 0x00;
        data[3] = (byte) 0x00;
        //
        data[4] = 0x00;
        data[5] = 0x02;
        // Both event bytes are copied as given; eventID needs at least two bytes.
        data[6] = eventID[0];
        data[7] = eventID[1];

        return data;
    }

    static byte[] getLobbyConnectionRequest(int gt, String name, byte[] userID) {
        // Builds 64 bytes: header and opcode at 0–3, a fixed 8-byte block at 4–11, the game byte
        // at 12, zeros up to 19, the 32-byte userID at 20–51, the name at 52–54 and zeros up to
        // 63.
        final byte data[] = new byte[4 + 8 + 8 + 32 + 12];
// HEADER ( 2 BYTES )
        data[0] = (byte) 0x01;
        data[1] = (byte) 0x08;
        //
        // LOBBY OPCODE
        data[2] = (byte) 0x01;
        data[3] = (byte) 0x08;
        //
        // GAME ( 8 BYTES )
        data[4] = (byte) 77;
        data[5] = (byte) 69;
        data[6] = (byte) 84;
        data[7] = (byte) 69;
        data[8] = (byte) 77;
        data[9] = (byte) 85;
        data[10] = (byte) 76;
        data[11] = (byte) 84;
        //
        //--------------------
        switch (gt) {
            case 0: {
                data[12] = (byte) 0x31;
                break; // 45s
            }
            case 1: {
                data[12] = (byte) 0x32;
                break; // 01:30
            }
            case 2: {
                data[12] = (byte) 0x33;
                break; // 03:00
            }
            case 3: {
                data[12] = (byte) 0x00;
                break; // survival
            }
            // Any gt other than 0 to 2 is encoded the same way as case 3.
            default: {
                data[12] = (byte) 0x00;
                break; // survival
            }
        }
//--------------------
        data[13] = (byte) 0x00;
        data[14] = (byte) 0x00;
        data[15] = (byte) 0x00;
        data[16] = (byte) 0x00;
        data[17] = (byte) 0x00;
        data[18] = (byte) 0x00;
        data[19] = (byte) 0x00;
        //------------------------
//
//AUTHEN ID ( 32 BYTES )
        System.arraycopy(userID, 0, data, 20, 32);
//
//PLAYER NAME
//
        data[52] = (byte) name.charAt(0);
        // Only the first three characters of name are sent, each cut to its low 8 bits; a shorter
        // name throws StringIndexOutOfBoundsException.
        data[53] = (byte) name.charAt(1);
        data[54] = (byte) name.charAt(2);

        //------------------------------------
        data[55] = (byte) 0x00;
        data[56] = (byte) 0x00;
        data[57] = (byte) 0x00;
        data[58] = (byte) 0x00;
        data[59] = (byte) 0x00;
        data[60] = (byte) 0x00;
        data[61] = (byte) 0x00;
        data[62] = (byte) 0x00;
        data[63] = (byte) 0x00;

        return data;
    }
}
