public class ImageChunkSender implements Runnable{

	public byte[] data;
	public static volatile int instanceCount = 0;
	
	public ImageChunkSender(byte[] buf, String[] completionLine, int index) {
		this.data = buf;
		this.completionLine=completionLine;
		
		// The id is written into the caller's completion line right away, before the data is sent,
		// so the line names this upload.
		this.uniqueId = instanceCount;
		this.completionLine[index] = String.valueOf(this.uniqueId);
		// A volatile counter does not make the increment atomic, so concurrent constructors can
		// share an id.
		instanceCount++;
		new Thread(this).start();
	}
	
	public void run(){
		try{
			char[] chars = Base64.encode(data);
			data = null;
			int totalPackets = 0;

			// For example 250 encoded characters give 3 packets, covering characters 0-99, 100-199
			// and 200-249.
			int packetSize = 100;
			
			int partLength=0;
			for(int i=0;i<chars.length;i++){
				partLength++;
				if(partLength>=packetSize){
					partLength=0;
					totalPackets++;
				}
			}
			if(partLength>0){
				totalPackets++;
			}
			System.out.println("c.len="+chars.length+" packet size="+packetSize+" total parts="+totalPackets);
	
			int i=0;
			
			ProgressCanvas.show(totalPackets, "Sending", GameCanvas.getScreen());
			
			StringBuffer s = new StringBuffer(packetSize);
			for(i=0;i<totalPackets;i++){
				int start = i*packetSize;
				int end = start + packetSize;
				if(end>=chars.length){
					end = chars.length;
				}
				for(int j = start;j<end;j++){
					s.append(chars[j]);
				}
				// Every packet carries the total count and its zero-based index, so the receiver
				// can put the packets together.
				Twogo.connection.sendQuint(
						"IS",
						String.valueOf(uniqueId),
						String.valueOf(totalPackets),
						String.valueOf(i),
						s.toString());
				ProgressCanvas.advanceProgress();
				s = new StringBuffer(packetSize);
			}
			ProgressCanvas.finishProgress();

			
			s = null;
			chars = null;
			// The completion line is sent only after all packets are sent; a failure before this
			// point means it is never sent, and the user is told.
			Twogo.connection.sendArray(completionLine);
			System.gc();
		}catch(Throwable e){
			if (GameCanvas.getScreen() == ProgressCanvas.instance) {
				ProgressCanvas.finishProgress();
			}
			Twogo.dialogManager.showDialog("Error", "Your picture could not be sent.", null, false);
			return;
		}
	}
	
	private int uniqueId=0;
	
	private String[] completionLine;
}
