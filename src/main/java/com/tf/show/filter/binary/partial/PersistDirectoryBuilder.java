/*
 * Builds a presentation's binary stream from records written one by one. Each added record is
 * serialized to its own temporary file and kept as an entry in a list sorted by a small type code.
 * assignPersistIds numbers the master, slide and notes persist atoms and the OLE object references
 * in that same type order. finishPersistDirectory writes and inserts a directory of cumulative
 * byte offsets, and writeUserEditAtom adds an atom that points at that directory. buildRoBinary
 * joins the entry files in list order, and writeCurrentUserFile writes a separate file holding the
 * offset just past the directory.
 */
package com.tf.show.filter.binary.partial;

import com.tf.base.BuildFlags;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.BinaryWriteUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.filter.binary.ex.RecordFileWriter;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExOleObjAtom;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.util.RecordFactory;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.PartialRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.io.TempFileManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改된 문서를 열기 위해 PersistDirectory를 만드는 Builder
 */
public final class PersistDirectoryBuilder implements RecordWriter {
	/**
	 * PersistEntry objects kept in ascending type order by insertEntry; this order is both the
	 * byte layout and the order of directory offsets.
	 */
	private List entries;
	/**
	 * Offset just past the persist directory record; set by finishPersistDirectory and read by
	 * writeCurrentUserFile.
	 */
	private long currentUserOffset;
	/**
	 * Byte position where the directory starts, equal to the summed sizes of the entries present
	 * when it was written.
	 */
	private long persistDirectoryOffset;
	private TempFileManager tempFiles;
	private ShowDocRecordWriter persistAtomFactory;
	private RecordFileWriter recordWriter;
	
	public PersistDirectoryBuilder(TempFileManager tempFiles, ShowDocRecordWriter persistAtomFactory) {
		this.tempFiles = tempFiles;
		this.persistAtomFactory = persistAtomFactory;
		this.recordWriter = new RecordFileWriter(tempFiles);
		this.entries = new ArrayList();
	}
	
	/**
	 * Adds first MainMaster's persist entry.
	 * @param master First MainMaster
	 * @param persist the initial persist Id of first MainMaster.
	 */
	public void addMasterPersist(MContainer master, int persist) {		
		// The persist reference is filled in later by assignPersistRefs, so it only needs to be
		// consistent once assignPersistIds has run.
		SlidePersistAtom persistAtom = persistAtomFactory.createSlidePersistAtom(null, persist, 0);
		
		File file = writeRecordFile(master);
		
		PersistEntry entry = createEntry((byte) 1, master, file);
		entry.persistAtom = persistAtom;
		
		insertEntry(entry);
	}
	
	/**
	 * Adds first slide's persist entry.
	 * @param slideContainer First slide's record
	 * @param slide First slide
	 * @param persist the initial persist Id of first slide.
	 */
	public void addSlidePersist(MContainer slideContainer, Slide slide, int persist) {		
		// A slide with notes gets the slide's persist value both on the notes object and in the
		// SlideAtom's notesId, so the two stay linked.
		if (slide.getNotes() != null) {
			slide.getNotes()._slideId = persist;
			
			((SlideAtom) slideContainer.findChild(1007)).notesId = persist;
		}
		
		SlidePersistAtom persistAtom = persistAtomFactory.createSlidePersistAtom(slide, persist, 0);
		
		File file = writeRecordFile(slideContainer);
		
		PersistEntry entry = createEntry((byte) 4, slideContainer, file);
		entry.persistAtom = persistAtom;
		
		insertEntry(entry);
	}
	
	/**
	 * Adds first Notes' persist entry.
	 * @param notes First Notes
	 * @param persist the initial persist Id of first Notes.
	 */
	public void addNotesPersist(MContainer notes, int persist) {		
		SlidePersistAtom persistAtom = persistAtomFactory.createSlidePersistAtom(null, persist, 0);
		
		File file = writeRecordFile(notes);		
		PersistEntry entry = createEntry((byte) 5, notes, file);
		entry.persistAtom = persistAtom;
		
		insertEntry(entry);
	}
	
	/**
	 * 슬라이드, 마스터, 노트 외의 레코드를 persist 항목으로 추가한다.
	 */
	public void addRecord(MRecord rec) {
		// The file is written before the type is checked, so an unsupported record still leaves a
		// temp file behind before the exception.
		File file = writeRecordFile(rec);
		int type = -1;
		switch (rec.getType()) {
		case 1000: type = 0; break;
		case 1008: type = 2; break;
		case 4041: type = 3; break;
		case 4085: type = 8; break;
		case 4113: type = 6; break;
		case 6002: type = 7; break;
		}
		
		if (type == -1)
			throw new RuntimeException();
		
		insertEntry(createEntry((byte) type, rec, file));
	}
	
	/**
	 * Stable insert: the entry goes before the first entry with a strictly larger type, so equal
	 * types keep their order of addition; for types [0,1,4], inserting 2 gives [0,1,2,4] and
	 * another 4 is appended.
	 */
	private void insertEntry(PersistEntry entry) {
		int size = entries.size();
		
		if (size == 0) {
			entries.add(entry);
			return;
		}
		
		int index = -1;
		for (int i = 0; i < size; ++i) {
			PersistEntry refEntry = (PersistEntry) entries.get(i);
			if (entry.type < refEntry.type) {
				index = i;
				break;
			}
		}
		
		if (index == -1) {
			entries.add(entry);
		} else {
			entries.add(index, entry);
		}
	}
	
	private static PersistEntry createEntry(byte type, MRecord persistObj, File file) {
		// The record length does not count its 8-byte header, so it is added here; buildRoBinary
		// trims each file to this size.
		long size = 8L + persistObj.getLength();
		
		if (BuildFlags.isDebugMode()) {
			System.out.println("[" + typeNames[type] + "] size: " + size 
					+ ", file size: " + file.length());
		}
		
		return new PersistEntry(type, size, file);
	}
	
	private File writeRecordFile(MRecord persistObj) {
		BufferedOutputStream output = null;
		File tempFile = null;
		
		try {
			tempFile = tempFiles.createTempFile();
			output = new BufferedOutputStream(new FileOutputStream(tempFile));
			
			// Records that are not one of the three special classes are cast to MContainer, so any
			// other record class fails with a ClassCastException wrapped as RuntimeException.
			if (persistObj instanceof ExOleObjStg) {
				recordWriter.writeExOleObjStg(output, (ExOleObjStg) persistObj);
			} else if (persistObj instanceof UserEditAtom) {
				recordWriter.writeUserEditAtom(output, (UserEditAtom) persistObj);
			} else if (persistObj instanceof CurrentUserAtom) {
				recordWriter.writeCurrentUserAtom(output, (CurrentUserAtom) persistObj);
			} else {
				recordWriter.writeContainer(output, (MContainer) persistObj);
			}

			output.flush();
		} catch (Exception e) {
			// Failures are rethrown unchecked.
			throw new RuntimeException(e);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return tempFile;
	}
	
	private File writePersistDirectory() {
		File file = null;
		BufferedOutputStream output = null;
		
		try {
			file = tempFiles.createTempFile();
			output = new BufferedOutputStream(new FileOutputStream(file));
			
			final int count = entries.size();
			
			int offset = 0;
			
			// MRecord header
			BinaryWriteUtil.writeUInt2(output, (short) 0);
			BinaryWriteUtil.writeUInt2(output, 6002);
			// Record length is 4 bytes for the id/count word plus 4 per entry offset; with 3
			// entries it is 16.
			BinaryWriteUtil.writeUInt4(output, (count << 2) + 4);
			
			// first persist id (1) and number of entries
			BinaryWriteUtil.writeSInt2(output, (short) 1);
			// The start id 1 is written first and the entry count, shifted left 4 bits, second.
			BinaryWriteUtil.writeSInt2(output, (short) (count << 4));
			
			for (int i = 0; i < count; ++i) {
				// Each entry's offset is the sum of the sizes before it; sizes 100 and 200 give
				// offsets 0 and 100, and the directory itself lands at 300.
				BinaryWriteUtil.writeUInt4(output, offset);
				offset += ((PersistEntry) entries.get(i)).size;
			}

			output.flush();
			
			persistDirectoryOffset = offset; // calculate the offset of "PersistDirectory" record.
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return file;
	}

	/**
	 * Despite the name, this compares the argument with the entry type codes, not with assigned
	 * persist references.
	 */
	public boolean hasPersistId(int id) {
		for (int i = 0, size = entries.size(); i < size; ++i) {
			PersistEntry entry = (PersistEntry) entries.get(i);
			if (entry.type == id)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Numbering starts at 2 and then follows the ascending type order that insertEntry keeps,
	 * matching the directory, which numbers entries consecutively from 1. Example: 2 masters get 2
	 * and 3, a notes master 4, 3 slides 5 to 7, and 2 OLE objects 8 and 9.
	 */
	public void assignPersistIds(Document doc) {
		int persist = assignPersistRefs(doc, (byte) 1, 2);
		
		DocumentAtom docAtom = (DocumentAtom) doc.findChild(1001);
		if (hasPersistId(2)) {
			docAtom.notesMasterPersist = persist++;
		}
		
		if (hasPersistId(3)) {
			docAtom.handoutMasterPersist = persist++;
		}
		
		// Slides are numbered after both master slots, so the notes and handout master values must
		// be taken first.
		persist = assignPersistRefs(doc, (byte) 4, persist);
		
		if (hasPersistId(5)) {
			persist = assignPersistRefs(doc, (byte) 5, persist);
		} else {
			// remove unused notelist;
			MRecord child[] = doc.getChildren();
			int index = -1;
			for (int i = 0, size = doc.getChildCount(); i < size; ++i) {
				if (child[i].getType() == 4080 && child[i].getInstance() == 2) {
					index = i;
					break;
				}
			}
			
			if (index != -1) {
				doc.remove(child[index]);
			}
		}
		
		ExObjList exobjList = (ExObjList) doc.findChild(ExObjList.TYPE);
		if (exobjList != null) {
			MRecord[] child = exobjList.getChildren();
			
			// Only ExObjList children of types 4044 and 4078 consume a reference; other children
			// keep the counter unchanged.
			for (int i = 0, size = exobjList.getChildCount(); i < size; ++i) {
				switch (child[i].getType()) {
				case 4044:
				case 4078:
					ExOleObjAtom oleObj = (ExOleObjAtom) ((MContainer) child[i]).findChild(ExOleObjAtom.TYPE);
					oleObj.objStgDataRef = persist++;
					break;
				}
			}
		}
	}
	
	private int assignPersistRefs(Document doc, byte type, int firstRef) {
		SlideListWithText slwt = null;
		
		// Type 1 maps to list instance 1, type 4 to instance 0 and type 5 to instance 2; that list
		// must exist whenever matching entries exist, because slwt is used without a null check.
		switch (type) {
		case 1:
			slwt = findSlideListWithText(doc, 1);
			break;
			
		case 5:
			slwt = findSlideListWithText(doc, 2);
			break;

		case 4:
			slwt = findSlideListWithText(doc, 0);
			break;
		}
		
		for (int i = 0, size = entries.size(); i < size; ++i) {
			PersistEntry entry = (PersistEntry) entries.get(i);
			if (entry.type == type) {
				entry.persistAtom.psrReference = firstRef;
				// Entries of this type must come from the add*Persist methods, since only they set
				// persistAtom.
				slwt.addPersistAtom(entry.persistAtom);
				
				++firstRef;
			}
		}
		
		return firstRef;
	}
	
	private static SlideListWithText findSlideListWithText(Document doc, int instance) {
		MRecord[] child = doc.getChildren();
		for (int i = 0, size = doc.getChildCount(); i < size; ++i) {
			if (child[i].getType() == 4080
					&& child[i].getInstance() == instance) {
				
				return (SlideListWithText) child[i];
			}
		}
		
		return null;
	}
	
	public void finishPersistDirectory() {
		File file = writePersistDirectory();
		
		// Size of the directory record: 8-byte header, 4-byte id/count word and 4 bytes per entry.
		// It must use the count from before this insert, which equals the count
		// writePersistDirectory just used.
		int offset = 12 + (entries.size() << 2);
		insertEntry(new PersistEntry((byte) 7, offset, file));
		
		// With entries totalling 300 bytes and 3 entries, the directory is 24 bytes, so this
		// offset is 324.
		currentUserOffset = persistDirectoryOffset + offset;
	}
	
	public void writeUserEditAtom() {
		UserEditAtom uea = (UserEditAtom) RecordFactory.create(UserEditAtom.TYPE);
		uea.LastSlideID = 256;
		uea.Version = 50335856L;
		uea.OffsetLastEdit = 0L;
		// Call this after finishPersistDirectory; before that, persistDirectoryOffset is still 0.
		uea.OffsetPersistDirectory = persistDirectoryOffset;
		uea.DocumentRef = 1L;
		uea.MaxPersistWritten = 65535L;
		uea.LastViewType = 6422529;
		insertEntry(createEntry((byte) 8, uea, writeRecordFile(uea)));
	}
	
	public File writeCurrentUserFile() {
		// This file is returned to the caller and never added to entries, so buildRoBinary leaves
		// it out.
		CurrentUserAtom cua = persistAtomFactory.createCurrentUserAtom(currentUserOffset);
		File file = writeRecordFile(cua);
		
		if (BuildFlags.isDebugMode()) {
			long size = 8L + cua.getLength();
			System.out.println("[CurrentUserAtom] size: " + size + ", file size: " + file.length());
		}
		
		return file;
	}
	
	public RoBinary buildRoBinary() {
		int count = entries.size();
		
		RoBinary[] bins = new RoBinary[count];
		
		for (int i = 0; i < count; ++i) {
			PersistEntry entry = (PersistEntry) entries.get(i);
			File file = entry.file;
			FileRoBinary bin = RoBinary.fromFile(file);
			
			// When a written file is longer than the declared record size, only its first size
			// bytes are exposed, keeping the layout consistent with the offsets in the directory.
			if (entry.size != file.length())
				bins[i] = new PartialRoBinary(bin, 0, (int) entry.size);
			else
				bins[i] = bin;
		}
		
		// Entries are concatenated in list order, which is the order the directory offsets were
		// summed in.
		return new GroupRoBinary(bins);
	}
}
