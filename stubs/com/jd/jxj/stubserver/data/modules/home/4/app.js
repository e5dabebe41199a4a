var v=4;
