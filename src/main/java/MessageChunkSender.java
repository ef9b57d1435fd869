/**
 * Runs on its own thread, started from the constructor, so the object starts sending as soon as it
 * is built.
 */
public class MessageChunkSender implements Runnable{
    private byte[] data;
    private Buddy buddy;
    private char kind;
    public MessageChunkSender(byte[] data, Buddy buddy, char kind, String fileName){
        this.data = data;
        this.buddy = buddy;
        this.kind = kind;
        this.fileName = fileName;

        // Ids come from a shared static counter with no locking, so two senders built at once from
        // different threads can get the same id.
        this.uniqueId = instanceCount;
        instanceCount++;

        new Thread(this).start();
    }
    public void run(){
        FileTransfer transfer = null;
        try{
            char[] chars = Base64.encode(data);

            // Dropped early so the raw bytes can be collected while the larger encoded copy is
            // being sent.
            data = null;

            int partCount=0;
                    
			// Counts 100-character parts, rounding up; for example 250 encoded characters give 2
			// full parts plus 1 partial part, so 3.
			int partLength=0;
			for(int i=0;i<chars.length;i++){
				partLength++;
				if(partLength>=100){
					partLength=0;
					partCount++;
				}
			}
			if(partLength>0){
				partCount++;
			}

    		// The announcement carries the part count before any part is sent, and the file name is
    		// added only when present.
    		if(fileName!=null){
    			Twogo.connection.sendQuint(
    					"SUSF",
    					String.valueOf(uniqueId),
    					String.valueOf(partCount),
    					buddy.getId(),
    					fileName);
    		}
    		else{
    			Twogo.connection.sendQuad(
    					"SUSF",
    					String.valueOf(uniqueId),
    					String.valueOf(partCount),
    					buddy.getId());
    		}
    		
    		transfer = new FileTransfer(kind, buddy, String.valueOf(partCount));
    		transfer.getProgressItem().setState(2);
    		transfer.getProgressItem().setMaxValue(partCount);

			/* send the encoded data in parts of 100 chars */
			partLength=0;
			// Zero-based part index; after the loop it equals the number of full parts sent.
			int partIndex=0;
			StringBuffer s = new StringBuffer(100);
			for(int i=0;i<chars.length;i++){
				partLength++;
				s.append(chars[i]);
				if(partLength>=100){
					Twogo.connection.sendQuad(
							"FLP",
							String.valueOf(uniqueId),
							String.valueOf(partIndex),
							s.toString());
					s = new StringBuffer(100);
					partLength=0;
					partIndex++;
					transfer.updateSendProgress(partIndex - 1);
				}
			}
			// Sends the leftover partial part under the next index, so its index stays below
			// partCount.
			if(s.length()>0){
    			Twogo.connection.sendQuad(
    					"FLP",
    					String.valueOf(uniqueId),
    					String.valueOf(partIndex),
    					s.toString());
    			transfer.updateSendProgress(partIndex);
    		}
    		
    		chars=null;
    		s=null;
    		System.gc();
        }catch(Throwable e){
            // A part that fails marks the transfer failed.
            if(transfer!=null){
                transfer.getProgressItem().setState(-1);
            }
            return;
        }
    }

    public static int instanceCount=0;
    private int uniqueId;
    private String fileName;

}
