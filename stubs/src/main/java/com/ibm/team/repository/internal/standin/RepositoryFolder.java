/* Stand-in for the team server's storage: the folder that plays one repository (see DESIGN.md).
 * Shared helper of every stand-in part that keeps data in the repository folder (repository, source control,
 * build under build/, process under process/). Other parts may add members here. */
package com.ibm.team.repository.internal.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import com.ibm.team.repository.common.TeamRepositoryException;

public class RepositoryFolder {
	private final File dir;

	public RepositoryFolder(File dir) {
		this.dir = dir;
	}

	/** The root of all repository folders: system property jazz.standin.root, else $JAZZ_STANDIN_ROOT, else ~/jazz-standin. */
	public static File standinRoot() {
		String root = System.getProperty("jazz.standin.root");
		if (root == null || root.length() == 0)
			root = System.getenv("JAZZ_STANDIN_ROOT");
		if (root == null || root.length() == 0)
			root = System.getProperty("user.home") + File.separator + "jazz-standin";
		return new File(root);
	}

	/** The folder of a repository URI https://HOST:PORT/PATH: <root>/HOST_PORT_PATH. */
	public static RepositoryFolder forURI(String repositoryURI) {
		String host, port = "", path = "";
		try {
			URI u = new URI(repositoryURI.trim());
			host = u.getHost();
			if (u.getPort() >= 0)
				port = String.valueOf(u.getPort());
			path = u.getPath() == null ? "" : u.getPath();
		} catch (Exception e) {
			host = null;
		}
		if (host == null)
			host = repositoryURI.replaceAll("^[a-z]+://", "");
		StringBuilder name = new StringBuilder(host);
		if (port.length() > 0)
			name.append('_').append(port);
		for (String seg : path.split("/"))
			if (seg.length() > 0)
				name.append('_').append(seg);
		return new RepositoryFolder(new File(standinRoot(), name.toString().replaceAll("[^A-Za-z0-9._-]", "_")));
	}

	public File dir() {
		return dir;
	}

	public File file(String relativePath) {
		return new File(dir, relativePath);
	}

	public boolean exists() {
		return dir.isDirectory();
	}

	public static Properties load(File f) throws TeamRepositoryException {
		Properties p = new Properties();
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				throw new TeamRepositoryException("Cannot read " + f, e);
			}
		}
		return p;
	}

	public static void store(File f, Properties p) throws TeamRepositoryException {
		f.getParentFile().mkdirs();
		File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
		try (OutputStream out = new FileOutputStream(tmp)) {
			p.store(out, null);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot write " + f, e);
		}
		try {
			Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot write " + f, e);
		}
	}

	public Properties load(String relativePath) throws TeamRepositoryException {
		return load(file(relativePath));
	}

	public void store(String relativePath, Properties p) throws TeamRepositoryException {
		store(file(relativePath), p);
	}

	/** Copies a file or folder tree. */
	public static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			if (names != null)
				for (String n : names)
					copy(new File(from, n), new File(to, n));
		} else {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		}
	}

	/** Deletes a file or folder tree. */
	public static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
