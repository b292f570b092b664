/* Stand-in for the IBM i tools' events-file ERROR record: revision file-id annotation-class
   statement-line start-error-line token-start end-error-line token-end message-id severity-char
   severity-number message-length message, with the name of the file its file id stands for. */
package com.ibm.etools.iseries.util.evfparser;

public class QSYSEventsFileErrorInformationRecord {
    private final String fileName;
    private final int startErrLine;
    private final String msgId, sevChar, sevNum, msg;

    public QSYSEventsFileErrorInformationRecord(String fileName, int startErrLine, String msgId, String sevChar, String sevNum, String msg) {
        this.fileName = fileName;
        this.startErrLine = startErrLine;
        this.msgId = msgId;
        this.sevChar = sevChar;
        this.sevNum = sevNum;
        this.msg = msg;
    }

    public String getFileName() { return fileName; }
    public int getStartErrLine() { return startErrLine; }
    public String getMsgId() { return msgId; }
    public String getSevChar() { return sevChar; }
    public String getSevNum() { return sevNum; }
    public String getMsg() { return msg; }
}
