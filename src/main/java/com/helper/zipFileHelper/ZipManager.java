/*
 * Packs files into a flat zip archive and unpacks zip streams into app folders. zip writes each
 * input file as an entry named by its last path segment. Both unzip methods skip directory entries
 * and strip folder prefixes, writing every file straight into one target directory, so two entries
 * with the same base name leave only the later one. Both return false on an IOException.
 * UnzipWallpaperJsons first deletes its target directory, while UnzipCategory writes over whatever
 * is already there.
 */
package com.helper.zipFileHelper;

import android.content.Context;

import com.helper.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipManager
{
	private static final int BUFFER_SIZE = 2048;

	/**
	 * An entry takes only the text after the last '/', so "/data/x/a.json" becomes "a.json". A
	 * missing input file throws FileNotFoundException after earlier entries are written, and the
	 * outer finally still closes the archive.
	 */
	public static void zip(String[] files, String zipFile) throws IOException
	{
		BufferedInputStream origin = null;
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		try
		{
			byte data[] = new byte[BUFFER_SIZE];

			for (int i = 0; i < files.length; i++)
			{
				FileInputStream fi = new FileInputStream(files[i]);
				origin = new BufferedInputStream(fi, BUFFER_SIZE);
				try
				{
					ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
					out.putNextEntry(entry);
					int count;
					while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1)
					{
						out.write(data, 0, count);
					}
				}
				finally
				{
					origin.close();
				}
			}
		}
		finally
		{
			out.close();
		}
	}


	/**
	 * The target directory is deleted before any reading, so if the stream then fails the old
	 * files are already gone and false is returned.
	 */
	public static boolean UnzipWallpaperJsons(Context ctx, InputStream inputStream)
	{
		String outputDirectoryName = Utils.ReturnWallpaperJsonFilesDirectoryFinalPath(ctx);

		File directory = new File(outputDirectoryName);

		Utils.DeleteDirectory(directory);

		int size;
		byte[] buffer = new byte[1024];

		try
		{
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
			ZipEntry ze;

			while ((ze = zis.getNextEntry()) != null)
			{
				String filename = ze.getName();

				if (ze.isDirectory())
				{
					continue;
				}

				// Folder parts of the entry name are dropped, so "pack/img/a.png" is written as
				// outputDirectoryName/a.png.
				String correctFilename = outputDirectoryName + File.separator + filename.substring(filename.lastIndexOf("/") + 1, filename.length());

				File outputDirectory = new File(outputDirectoryName);
				outputDirectory.mkdirs();

				// The output file is closed even when the copy fails.
				try (FileOutputStream fout = new FileOutputStream(correctFilename))
				{
					while ((size = zis.read(buffer)) != -1)
					{
						fout.write(buffer, 0, size);
					}
				}
				zis.closeEntry();
			}
			zis.close();
		}
		catch (IOException e)
		{
			return false;
		}

		return true;
	}

	public static boolean UnzipCategory(Context ctx, String categoryProductUrl,
										InputStream inputStream)
	{
		String outputDirectoryName = Utils.ReturnCategoryLocalFolderPath(ctx, categoryProductUrl);

		// Returns false without reading the stream when no local folder path is derived from the
		// URL.
		if (outputDirectoryName == null)
		{
			return false;
		}
		int size;
		byte[] buffer = new byte[1024];

		try
		{
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
			ZipEntry ze;

			while ((ze = zis.getNextEntry()) != null)
			{
				String filename = ze.getName();

				if (ze.isDirectory())
				{
					continue;
				}

				String correctFilename = outputDirectoryName + File.separator + filename.substring(filename.lastIndexOf("/") + 1, filename.length());

				File outputDirectory = new File(outputDirectoryName);
				outputDirectory.mkdirs();

				try (FileOutputStream fout = new FileOutputStream(correctFilename))
				{
					while ((size = zis.read(buffer)) != -1)
					{
						fout.write(buffer, 0, size);
					}
				}
				zis.closeEntry();
			}
			zis.close();
		}
		catch (IOException e)
		{
			return false;
		}

		return true;
	}
}
