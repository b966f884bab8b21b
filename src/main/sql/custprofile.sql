CREATE TABLE CUSTPROFILE (
    personid VARCHAR(20) NOT NULL,
    imagetype VARCHAR(10),
    imagedata BLOB(10K)
);
