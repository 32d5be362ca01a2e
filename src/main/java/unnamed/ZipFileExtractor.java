/*
 * Unpacks a list of zip entry headers from zipModel into an output directory, one entry at a time,
 * reporting each name and any failure to the progress monitor. Entries for which isComplete() is
 * true become directories; all others get their parent directories and are then written by
 * FileUnzipper. Every target path is checked first to resolve inside the output directory. A
 * cancel request is honored only between entries.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;

public class ZipFileExtractor {
	public ZipModel zipModel;
	
	public ZipFileExtractor(ZipModel zipModel) throws ZipException {
		if(zipModel == null) {
			throw new ZipException("ZipModel is null");
		}
		
		this.zipModel = zipModel;
	}
	
	/**
	 * Compares canonical paths, so ".." segments are resolved first. The appended separator stops
	 * a sibling prefix from passing: with base /data/out, /data/output/x fails, /data/out/a/x
	 * passes, and an entry "../x" resolves to /data/x and throws.
	 */
	private static void checkInsideOutPath(String outPath, String path) throws ZipException {
		String base;
		String target;
		try {
			base = new File(outPath).getCanonicalPath();
			target = new File(path).getCanonicalPath();
		}
		catch(IOException e) {
			throw new ZipException(e);
		}
		String prefix = base.endsWith(File.separator)? base : base + File.separator;
		if(!target.equals(base) && !target.startsWith(prefix)) {
			throw new ZipException("Entry is outside of the target directory: " + path);
		}
	}
	
	/**
	 * newFileName overrides the header's label when non-empty; if both are empty, no directory is
	 * created.
	 */
	public final void ensureParentDirs(ParserState fileHeader, String outPath, String newFileName) throws ZipException {
		if(fileHeader == null || !AppUtils.isNotEmpty(outPath)) {
			throw new ZipException("Cannot check output directory structure...one of the parameters was null");
		}
		
		String fileName = fileHeader.label;
		
		if(AppUtils.isNotEmpty(newFileName)) {
			fileName = newFileName;
		}
		
		if(!AppUtils.isNotEmpty(fileName))
			return;
		
		String s = TextBuilders.concat(outPath, fileName);
		
		checkInsideOutPath(outPath, s);
		
		try {
			File f = new File(s);
			f = new File(f.getParent());
			
			if(!f.exists()) {
				f.mkdirs();
			}
		}
		catch(Exception e) {
			throw new ZipException(e);
		}
	}
	
	public final void extractAll(ArrayList fileHeaders, UnzipParams unzipParam, ExtractProgress progressMonitor, String outPath)
		throws ZipException {
		for(int i = 0; i < fileHeaders.size(); i++) {
			ParserState fileHeader = (ParserState) fileHeaders.get(i);
			
			if(fileHeader == null) {
				throw new ZipException("fileHeader is null");
			}
			
			try {
				progressMonitor.setFileName(fileHeader.label);
				
				String fOutPath = outPath;
				// Appending the separator lets the output path and the entry name concatenate into
				// one path.
				if(!fOutPath.endsWith(FileSystemConstants.fileSeparator))
					fOutPath = fOutPath + FileSystemConstants.fileSeparator;
				if(fileHeader.isComplete()) {
					if(AppUtils.isNotEmpty(fileHeader.label)) {
						checkInsideOutPath(fOutPath, fOutPath + fileHeader.label);
					}
					try {
						String name = fileHeader.label;
						
						if(AppUtils.isNotEmpty(name)) {
							String dir = fOutPath + name;
							
							File createFile = new File(dir);
							
							if(!createFile.exists()) {
								createFile.mkdirs();
							}
						}
					}
					catch(Exception e) {
						progressMonitor.reportError();
						throw new ZipException(e);
					}
				}
				else {
					this.ensureParentDirs(fileHeader, fOutPath, null);
					FileUnzipper unzipper = new FileUnzipper(
						this.zipModel, fileHeader);
					try {
						unzipper.unzip(progressMonitor, fOutPath, null, unzipParam);
					}
					catch(Exception e) {
						progressMonitor.reportError();
						throw new ZipException(e);
					}
				}
			}
			catch(ZipException zex) {
				progressMonitor.reportError();
				throw zex;
			}
			catch(Exception e) {
				progressMonitor.reportError();
				throw new ZipException(e);
			}
			
			// Checked after the current entry has finished; the monitor's state is reset to 0
			// before returning.
			if(progressMonitor.cancelRequested) {
				progressMonitor.state = 0;
				return;
			}
		}
	}
}
