// Stand-in for Android's dex loading: files are read as jars.
import dalvik.system.DexFile;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DexFile.class)
public class ShadowDexFile {

	@RealObject
	private DexFile dexFile;

	@Implementation
	protected Enumeration<String> entries() throws Exception {
		// Reads the file as a jar and lists its .class entries as dotted class names, unlike
		// Android, which reads the dex format.
		try (JarFile jar = new JarFile(dexFile.getName())) {
			return Collections.enumeration(jar.stream().map(entry -> entry.getName()).filter(name -> name.endsWith(".class"))
					.map(name -> name.replace(".class", "").replace('/', '.')).collect(Collectors.toList()));
		}
	}

	@Implementation
	protected Class<?> loadClass(String name, ClassLoader loader) throws Exception {
		return new URLClassLoader(new URL[] { new File(dexFile.getName()).toURI().toURL() }, loader).loadClass(name);
	}

}
