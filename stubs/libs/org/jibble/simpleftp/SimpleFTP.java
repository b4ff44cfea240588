package org.jibble.simpleftp;

import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Replacement of the org.jibble.simpleftp FTP client, which no registry serves: only the members
 * the app calls (the Hughes SBC file upload), handing on to commons-net's FTPClient in passive
 * mode. A step the server refuses throws an IOException with the server's reply.
 */
public class SimpleFTP {
    private final FTPClient client = new FTPClient();

    public synchronized void connect(String host, int port, String user, String pass) throws IOException {
        client.connect(host, port);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            client.disconnect();
            throw new IOException("FTP server refused the connection: " + client.getReplyString());
        }
        check(client.login(user, pass));
        client.enterLocalPassiveMode();
    }

    public synchronized void bin() throws IOException {
        check(client.setFileType(FTP.BINARY_FILE_TYPE));
    }

    public synchronized void cwd(String dir) throws IOException {
        check(client.changeWorkingDirectory(dir));
    }

    public synchronized void stor(InputStream input, String filename) throws IOException {
        try (InputStream in = input) {
            check(client.storeFile(filename, in));
        }
    }

    public synchronized void disconnect() throws IOException {
        try {
            client.logout();
        } finally {
            client.disconnect();
        }
    }

    private void check(boolean done) throws IOException {
        if (!done) {
            throw new IOException("FTP server refused: " + client.getReplyString().trim());
        }
    }
}
