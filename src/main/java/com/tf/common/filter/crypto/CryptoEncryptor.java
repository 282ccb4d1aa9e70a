package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 암호화 필터. 암호화 엔진을 이용하여 암호화를 수행한다.
 */
final class CryptoEncryptor extends CryptoFilter {

    public CryptoEncryptor(DocumentSession ds, CryptoConfig config) {
        super(ds, config);
    }

    /**
     * 데이터를 암호화한다.
     *
     * @param is - 평문 데이터의 InputStream
     * @return 암호화된 데이터
     */
    @Override
    public final RoBinary encrypt(InputStream is) {
        CipherEngine engine = config.getEngine();
        CipherParams params = config.getParams();

        File destFile = TempFileFactory.createTempFile("original_", "enc");
        BufferedOutputStream os = null;

        try {
            os = new BufferedOutputStream(new FileOutputStream(destFile));

            // 읽어들이는 평문의 크기를 최초에 기록한다.
            long fsize = is.available();
            byte[] fsizeBytes = new byte[8];
            fsizeBytes[0] = (byte) ((fsize) & 0xFFL);
            fsizeBytes[1] = (byte) ((fsize >> 8) & 0xFFL);
            fsizeBytes[2] = (byte) ((fsize >> 16) & 0xFFL);
            fsizeBytes[3] = (byte) ((fsize >> 24) & 0xFFL);
            fsizeBytes[4] = (byte) ((fsize >> 32) & 0xFFL);
            fsizeBytes[5] = (byte) ((fsize >> 40) & 0xFFL);
            fsizeBytes[6] = (byte) ((fsize >> 48) & 0xFFL);
            fsizeBytes[7] = (byte) ((fsize >> 56) & 0xFFL);
            os.write(fsizeBytes, 0, 8);

            engine.init(true, params);
            byte[] inBlock = new byte[4096]; // 평문 블록
            byte[] outBlock = new byte[4096]; // 암호문 블록

            int outLength = 0;
            int writeBytes = 0;
            int readBytes;
            fsize = 0; // counts the plaintext actually read

            // 평문을 읽으면서 암호화 후 출력
            while ((readBytes = readBlock(is, inBlock)) >= 0) {
                fsize += readBytes;
                /*
                 * 읽은 데이터가 16 으로 나누어 떨어지지 않으면 16 의 배수 크기로 패딩하여 처리한다.
                 */
                if(readBytes % 16 == 0){
                    outLength = engine.processBytes(inBlock, 0, readBytes, outBlock, 0);
                } else {
                    // Rounds up to the next multiple of 16, e.g. 100 bytes become 112.
                    byte[] paddingBlock = new byte[ readBytes/16*16 + 16 ];
                    Arrays.fill(paddingBlock, (byte) 0);
                    System.arraycopy(inBlock, 0, paddingBlock, 0, readBytes);
                    outLength = engine.processBytes(paddingBlock, 0, paddingBlock.length , outBlock, 0);
                }

                if (outLength > 0) {
                    
                    os.write(outBlock, 0, outLength);
                    writeBytes += outLength;
                }
            }

            // 마지막 블록에서 원본 크기를 넘는 만큼을 잘라서 기록한다.
            outLength = engine.doFinal(outBlock, 0);
            // Trims the final block so total ciphertext written equals fsize. Example: writeBytes
            // 4096, fsize 4100, outLength 16 gives padLength 12, so 4 bytes are written.
            int padLength = outLength + writeBytes - (int) fsize;
            if (outLength > 0) {
                os.write(outBlock, 0, outLength - padLength);
            }
            os.close();
            os = null; // closed here so the size can be written; nothing left for the finally
            RandomAccessFile raf = new RandomAccessFile(destFile, "rw");
            try {
                raf.writeLong(Long.reverseBytes(fsize));
            } finally {
                raf.close();
            }
        } catch (DataLengthException e) {
            // Errors are reported to the caller; no partial temp file is returned.
            throw new IllegalStateException("Encryption failed", e);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException("Encryption failed", e);
        } catch (IOException e) {
            throw new IllegalStateException("Encryption failed", e);
        } finally {
        	// Each stream is closed on its own; the output only if it was opened.
        	try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	if (os != null) {
	        	try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }

        return RoBinary.fromFile(destFile);
    }

    private static int readBlock(InputStream is, byte[] buf) throws IOException {
        int total = 0;
        int n;
        while (total < buf.length && (n = is.read(buf, total, buf.length - total)) >= 0) {
            total += n;
        }
        return total == 0 ? -1 : total;
    }
}
