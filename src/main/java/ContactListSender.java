public class ContactListSender extends Thread{
    public void run(){
        PimContacts.load();
        // The line is "UAP", then for each contact a SEPARATOR, the name, the form separator and
        // the looked-up phone.
        StringBuffer sb = new StringBuffer("UAP");
        for(int i=0;i<PimContacts.size();i++){
            sb.append(ServerConnection.SEPARATOR);
            sb.append(PimContacts.getName(i));
            sb.append(NavPage.separatorChar);
            sb.append(PimContacts.lookupPhone(PimContacts.getName(i)));
        }
        Twogo.connection.sendLine(sb.toString());
    }
}
