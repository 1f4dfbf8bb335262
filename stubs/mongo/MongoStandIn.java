/*
 * Stand-in for the MongoDB server: no registry serves MongoDB's server, so this program listens
 * on 127.0.0.1:27017 and hands the wire protocol on to de.bwaldvogel:mongo-java-server, whose
 * in-memory backend stores and queries the documents.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
		// Documents live only in memory, unlike MongoDB, which stores them on disk.
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		Thread.currentThread().join();
	}
}
