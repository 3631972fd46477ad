[sys_masterhomepath]
